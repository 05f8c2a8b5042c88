/*
 * Animates a pager one page forward from whichever page it is currently on.
 */
package com.galrerix.app.ui.onboarding

import androidx.compose.foundation.pager.PagerState

suspend fun animateToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}

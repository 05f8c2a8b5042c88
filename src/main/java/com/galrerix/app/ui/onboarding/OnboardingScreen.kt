/*
 * Shows a paged onboarding flow in Compose: a top bar with logo and skip action, a horizontal
 * pager over OnboardingPagesData, and a bottom row with segment indicators and a next or
 * get-started button. Skip and the last page's button both run one finish action, which calls
 * markCompleted on the view model and then onFinished. The pager's current page drives skip
 * visibility, segment widths and colours, and the button's form. OnboardingPageContent draws each
 * page's illustration card, page counter and text, and fixes some decorations to the same physical
 * corners in both layout directions.
 */
package com.galrerix.app.ui.onboarding

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.DarkBg
import com.galrerix.app.ui.theme.DarkText
import kotlinx.coroutines.launch

/**
 * Entry screen for onboarding; the caller gets control back through onFinished after completion is
 * recorded, and the view model comes from Hilt unless one is passed in.
 */
@Composable
fun OnboardingScreen(
    onFinished: () -> Unit,
    viewModel: OnboardingViewModel = hiltViewModel(),
) {
    // The size of this list sets the pager's page count, the number of indicator segments and
    // which index counts as the last page.
    val pages = OnboardingPagesData
    val pagerState = rememberPagerState(pageCount = { pages.size })
    val scope = rememberCoroutineScope()

    // Remembered with viewModel and onFinished as keys, so one lambda instance is reused across
    // recompositions and rebuilt only when either changes; it records completion before handing
    // control to the caller.
    val finishAndContinue: () -> Unit = remember(viewModel, onFinished) {
        {
            viewModel.markCompleted()
            onFinished()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBg)
            .systemBarsPadding(),
    ) {
        // Top bar: logo + skip
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(BrandYellow),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.app_logo_letter),
                        color = DarkText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }

                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.app_name),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.weight(1f))
            // Skip is hidden on the last page, where the bottom button already finishes; with four
            // pages it disappears once currentPage is 3.
            if (pagerState.currentPage != pages.size - 1) {
                TextButton(onClick = finishAndContinue) {
                    Text(
                        text = stringResource(R.string.action_skip),
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }
        }

        // The pager takes the height left between the two rows through weight(1f), and each page
        // also receives its index and the total for its counter.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) { pageIndex ->
            OnboardingPageContent(pages[pageIndex], pageIndex, pages.size)
        }

        // Bottom: Dots (Segments) + Next button
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 26.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Segments Indicators
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each segment animates its weight over 300 ms: the current one targets 2.5 and
                // the rest 1, so with four pages the active segment gets 2.5 / 5.5, about 45% of
                // the row.
                pages.forEachIndexed { index, _ ->
                    val activeFlex by animateFloatAsState(
                        targetValue = if (index == pagerState.currentPage) 2.5f else 1f,
                        animationSpec = tween(300),
                        label = "flex"
                    )

                    // Segments before the current page show as 40% white, later ones as 10% white
                    // and the current one as BrandYellow, so the bar reads as progress.
                    val color = when {
                        index == pagerState.currentPage -> BrandYellow
                        index < pagerState.currentPage -> Color.White.copy(alpha = 0.4f)
                        else -> Color.White.copy(alpha = 0.1f)
                    }

                    Box(
                        modifier = Modifier
                            .height(6.dp)
                            .weight(activeFlex)
                            .clip(RoundedCornerShape(3.dp))
                            .background(color)
                    )
                }
            }

            val isLastPage = pagerState.currentPage == pages.size - 1
            // isLastPage is a key here because the lambda captures it; without that key the
            // remembered lambda would keep the value from its first composition and never switch
            // to finishing.
            val onClick: () -> Unit = remember(isLastPage, finishAndContinue, scope, pagerState) {
                {
                    if (isLastPage) {
                        finishAndContinue()
                    } else {
                        // animateScrollToPage suspends, so it runs in the composition's coroutine
                        // scope; currentPage is read at click time, so from page 1 it scrolls to
                        // page 2.
                        scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                    }
                }
            }

            // The last page shows a wide pill with text and arrow, and other pages show a round 56
            // dp arrow button; both use the same onClick.
            if (isLastPage) {
                Row(
                    modifier = Modifier
                        .height(56.dp)
                        .clip(RoundedCornerShape(28.dp))
                        .background(BrandYellow)
                        .clickable(onClick = onClick)
                        .padding(horizontal = 24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = stringResource(R.string.action_get_started),
                        color = DarkText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    // The arrow is decorative next to the visible label, so it has no content
                    // description; the auto-mirrored icon flips in right-to-left layouts.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = DarkText
                    )
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(28.dp))
                        .background(BrandYellow)
                        .clickable(onClick = onClick),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = DarkText
                    )
                }
            }
        }
    }
}

/**
 * Lays out one page: a 320 dp rounded illustration card with a gradient in the page's tone, then
 * the eyebrow, title and body text pushed to the bottom of the remaining space.
 */
@Composable
private fun OnboardingPageContent(page: OnboardingPage, pageIndex: Int, totalPages: Int) {
    // Start and End alignments already follow layout direction, so swapping them when isRtl keeps
    // the glow, the lower circle and the progress tag at the same physical corners in both
    // directions.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Illustration Area (Top)
        Box(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(top = 10.dp)
                .fillMaxWidth()
                .height(320.dp)
                .clip(RoundedCornerShape(32.dp))
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            page.tone.copy(alpha = 0.15f),
                            Color.White.copy(alpha = 0.02f)
                        )
                    )
                )
                .border(
                    width = 1.dp,
                    color = Color.White.copy(alpha = 0.06f),
                    shape = RoundedCornerShape(32.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Background Glow
            Box(
                modifier = Modifier
                    .size(120.dp)
                    .align(if (isRtl) Alignment.TopStart else Alignment.TopEnd)
                    .clip(RoundedCornerShape(60.dp))
                    .background(page.tone.copy(alpha = 0.15f))
            )
            
            // Fixed at the physical bottom-left corner: BottomStart in left-to-right, BottomEnd in
            // right-to-left.
            Box(
                modifier = Modifier
                    .size(100.dp)
                    .align(if (isRtl) Alignment.BottomEnd else Alignment.BottomStart)
                    .clip(RoundedCornerShape(50.dp))
                    .background(BrandYellow.copy(alpha = 0.08f))
            )

            // The page's own illustration composable is drawn in a full-size box inset by 20 dp,
            // above the two decorative circles and below the progress tag, following Box's drawing
            // order.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                page.illustration()
            }

            // Progress Tag (Positioned by logical start/end)
            Box(
                modifier = Modifier
                    .align(if (isRtl) Alignment.TopEnd else Alignment.TopStart)
                    .padding(18.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color(0x66000B0E))
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Both numbers are zero-padded to two digits, so index 0 of 4 pages reads "01 /
                // 04"; padStart never truncates, so 100 pages would show three digits.
                Text(
                    text = "${(pageIndex + 1).toString().padStart(2, '0')} / ${totalPages.toString().padStart(2, '0')}",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }

        // Copy Area (Bottom)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 28.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Bottom
        ) {
            // String.uppercase() uses invariant casing rules, not the device locale, so
            // locale-specific forms are not applied to the eyebrow.
            Text(
                text = stringResource(page.eyebrowRes).uppercase(),
                color = BrandYellow,
                fontSize = 11.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 1.5.sp,
            )
            
            Spacer(Modifier.height(10.dp))
            
            Text(
                text = stringResource(page.titleRes),
                color = Color.White,
                fontSize = 32.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-1).sp,
                lineHeight = 36.sp,
            )
            
            Spacer(Modifier.height(14.dp))
            
            // The body text is white at 60% opacity, so it sits visually below the title.
            Text(
                text = stringResource(page.bodyRes),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 22.sp,
            )
        }
    }
}

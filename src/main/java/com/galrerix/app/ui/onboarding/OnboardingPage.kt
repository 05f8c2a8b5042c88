/*
 * Describes one onboarding page by three string resource ids, an accent color and a composable
 * lambda that draws its illustration.
 */
package com.galrerix.app.ui.onboarding

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

data class OnboardingPage(
    @StringRes val eyebrowRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val bodyRes: Int,
    val tone: Color,
    val illustration: @Composable () -> Unit,
)

/*
 * Builds the fixed, ordered list of four onboarding pages, each with its own numbered string
 * resources, a theme tone and an illustration.
 */
package com.galrerix.app.ui.onboarding

import com.galrerix.app.R
import com.galrerix.app.ui.theme.OnbToneGreen
import com.galrerix.app.ui.theme.OnbTonePurple
import com.galrerix.app.ui.theme.OnbToneRed
import com.galrerix.app.ui.theme.OnbToneYellow

/**
 * Each illustration is a trailing lambda, so it runs only when composed, not when this list is
 * built.
 */
val OnboardingPagesData = listOf(
    OnboardingPage(R.string.onb1_eyebrow, R.string.onb1_title, R.string.onb1_body, OnbToneRed) {
        DashboardIllustration()
    },
    OnboardingPage(R.string.onb2_eyebrow, R.string.onb2_title, R.string.onb2_body, OnbTonePurple) {
        OrdersIllustration()
    },
    OnboardingPage(R.string.onb3_eyebrow, R.string.onb3_title, R.string.onb3_body, OnbToneGreen) {
        NetProfitIllustration()
    },
    OnboardingPage(R.string.onb4_eyebrow, R.string.onb4_title, R.string.onb4_body, OnbToneYellow) {
        ReportsIllustration()
    },
)

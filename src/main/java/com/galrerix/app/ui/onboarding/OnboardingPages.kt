package com.galrerix.app.ui.onboarding

import com.galrerix.app.R
import com.galrerix.app.ui.theme.brandYellow
import com.galrerix.app.ui.theme.statusGreen
import com.galrerix.app.ui.theme.statusPurple
import com.galrerix.app.ui.theme.statusRed

/**
 * List order is page order, so reordering entries reorders the onboarding screens.
 */
val OnboardingPagesData = listOf(
    OnboardingPage(R.string.onb1_eyebrow, R.string.onb1_title, R.string.onb1_body, statusRed) {
        // Illustrations are lambdas, so each runs only when its page composes.
        Illust1()
    },
    OnboardingPage(R.string.onb2_eyebrow, R.string.onb2_title, R.string.onb2_body, statusPurple) {
        Illust2()
    },
    OnboardingPage(R.string.onb3_eyebrow, R.string.onb3_title, R.string.onb3_body, statusGreen) {
        Illust3()
    },
    OnboardingPage(R.string.onb4_eyebrow, R.string.onb4_title, R.string.onb4_body, brandYellow) {
        Illust4()
    },
)

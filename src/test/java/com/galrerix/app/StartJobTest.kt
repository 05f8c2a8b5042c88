package com.galrerix.app

import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertFalse
import org.junit.Test

/** The start routes by onboarding flag and session, and onboarding stores its flag. */
class StartJobTest : AppJourney() {

    private fun relaunch() {
        compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun onboardingOnceThenAuthThenSignedInOpensTheShell() {
        openAuth()
        relaunch()
        waitFor(s(R.string.auth_login_cta))
        assertFalse(shows(s(R.string.action_skip)))
        backend.createVerifiedAccount("Sara", EMAIL, PASSWORD, "SaraShop")
        fill(EMAIL, PASSWORD)
        click(s(R.string.auth_login_cta))
        waitFor(s(R.string.dash_available_balance))
        relaunch()
        waitFor(s(R.string.dash_available_balance))
        assertFalse(shows(s(R.string.auth_login_cta)))
    }
}

/*
 * Runs the login screen's three paths in one session: forgot-password opens and returns, a wrong
 * password shows the invalid-credentials error, and the right one reaches the dashboard.
 */
package com.galrerix.app

import org.junit.Test

/** Forgot opens and goes back; wrong credentials show the banner; then the shell opens. */
class LoginJobTest : AppJourney() {

    @Test
    fun forgotOpensAndGoesBackWrongPasswordShowsBannerThenLogsIn() {
        backend.createVerifiedAccount("Sara", EMAIL, PASSWORD, "SaraShop")
        openAuth()
        click(s(R.string.auth_forgot_password))
        waitFor(s(R.string.forgot_cta))
        click(s(R.string.forgot_back))
        waitGone(s(R.string.forgot_cta))

        fill(EMAIL, "not-$PASSWORD")
        click(s(R.string.auth_login_cta))
        waitFor(s(R.string.err_invalid_credentials))

        // Null keeps the email already typed and swaps only the password.
        fill(null, PASSWORD)
        click(s(R.string.auth_login_cta))
        waitFor(s(R.string.dash_available_balance))
    }
}

package com.galrerix.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** Sign-up steps shared by the sign-up and OTP jobs; drawn natively so field flags can be seen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class SignUpJourney : AppJourney() {

    /** Clicks the first text holding [text] (the tab toggle is one text with its prompt). */
    fun clickPart(text: String) {
        waitFor(text)
        compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
        compose.waitForIdle()
    }

    fun openSignUp() {
        openAuth()
        clickPart(s(R.string.auth_signup_link))
        waitFor(s(R.string.auth_signup_cta))
    }

    fun submitSignUp() = click(s(R.string.auth_signup_cta))

    /** From the start to the OTP screen for a new account. */
    fun signUpToOtp(email: String) {
        openSignUp()
        fill("SaraShop", "Sara", email, PASSWORD)
        submitSignUp()
        waitFor(s(R.string.otp_title))
        waitGone(s(R.string.auth_signup_cta))
    }

    /** For each text field in screen order: is its frame drawn in the error red? */
    fun flagged(): List<Boolean> {
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val reach = 32 * view.resources.displayMetrics.density
        return compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().map { node ->
            val b = node.boundsInWindow
            val x = b.center.x.toInt()
            ((b.top - reach).toInt()..(b.bottom + reach).toInt()).any { y ->
                val p = bitmap.getPixel(x, y)
                Color.red(p) > 180 && Color.red(p) - Color.green(p) > 80 && Color.red(p) - Color.blue(p) > 60
            }
        }
    }
}

/** Blank fields are flagged, a taken email shows in the banner, a new one gets a code. */
class SignUpJobTest : SignUpJourney() {

    @Test
    fun blankFieldsFlaggedTakenEmailInBannerThenCodeSentAndOtpOpens() {
        backend.createVerifiedAccount("Old", EMAIL, PASSWORD)
        openSignUp()
        fill("SaraShop")
        submitSignUp()
        assertEquals(listOf(false, true, true, true), flagged())
        assertTrue(backend.sentMails().isEmpty())

        fill(null, "Sara", EMAIL, PASSWORD)
        submitSignUp()
        waitFor(s(R.string.err_email_taken))
        assertEquals(listOf(false, false, true, false), flagged())

        fill(null, null, NEW_EMAIL)
        submitSignUp()
        waitFor(s(R.string.otp_title))
        assertTrue(shows(NEW_EMAIL))
        assertNotNull(backend.lastCodeFor(NEW_EMAIL))
    }

    companion object {
        const val NEW_EMAIL = "sara+shop@example.com"
    }
}

package com.galrerix.app

import android.os.Looper
import com.galrerix.stubs.backend.StandInBackend
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A wrong code shows its error, resend works after the countdown, four digits verify. */
class OtpJobTest : SignUpJourney() {

    // The server's resend cooldown cut to a second, so the test needn't wait a real minute.
    override val backend = StandInBackend(adminEmails = listOf(ADMIN_EMAIL), otpCooldownSeconds = 1)

    @Test
    fun wrongCodeShowsErrorResendAfterCountdownThenFourDigitsOpenTheShell() {
        signUpToOtp(EMAIL)
        val first = backend.lastCodeFor(EMAIL)!!
        // Picks a code that surely differs from the one sent.
        fill(if (first == "1111") "2222" else "1111")
        waitFor(s(R.string.err_otp_mismatch))
        // The resend prompt stays hidden while the countdown runs.
        assertFalse(shows(s(R.string.otp_didnt_receive)))

        // Sixty one-second steps of the main looper run the app's countdown out without real
        // waiting.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        waitFor(s(R.string.otp_didnt_receive))
        Thread.sleep(1_100) // the stand-in's one-second cooldown runs on the wall clock
        click(s(R.string.otp_resend))
        // Idling inside the wait lets the resend request run; two mails means the first code plus
        // the resent one.
        compose.waitUntil(TIMEOUT_MS) { compose.waitForIdle(); backend.sentMails().size == 2 }

        fill(backend.lastCodeFor(EMAIL))
        waitFor(s(R.string.dash_available_balance))
    }
}

// The start's run of the real app under Robolectric (the device's part): MainActivity is built
// and shown, the main looper and clock are driven past the splash, and each screen reached is
// written out as a PNG and a text list. With "signup NAME EMAIL PASSWORD [STORE]" it also fills
// the sign-up form, reads the code the backend stand-in "emailed", enters it, and shows the
// dashboard.
package com.galrerix.stubs.host

import android.os.Looper
import com.galrerix.app.GalreRixApp
import com.galrerix.app.MainActivity
import com.galrerix.app.R
import com.galrerix.stubs.backend.StandInBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import java.io.File
import java.time.Duration

/**
 * Leaves the stand-ins' packages to the launcher's class loader, so the app inside the sandbox
 * reaches the very backend and keystore provider the launcher started.
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.galrerix.stubs.backend")
            .doNotAcquirePackage("com.galrerix.stubs.keystore")
            .build()
}

/**
 * The screen is always 411×891 dp at xhdpi on SDK 35, whatever device is meant. Time passes only
 * as far as `pump` and `waitUntil` advance the paused main looper.
 */
@RunWith(HostRunner::class)
@Config(application = GalreRixApp::class, sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class StartAppRun {

    private val out = File(System.getProperty(StartApp.OUT_PROPERTY) ?: "target/start")
    private val args = System.getProperty(StartApp.ARGS_PROPERTY).orEmpty().lines().filter { it.isNotEmpty() }
    private var shot = 0

    @Test
    fun start() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val screen = Screen(activity)
        fun s(id: Int) = activity.getString(id)

        // The splash runs about four seconds of animation before the first destination.
        pump(SPLASH_MS)
        screen.waitUntil(SCREEN_TIMEOUT_MS) { !screen.isEmpty() }
        snapshot(screen, "start")

        when (args.firstOrNull()) {
            null -> Unit
            "signup" -> signup(screen, ::s)
            else -> error("unknown command ${args.first()}; use: signup NAME EMAIL PASSWORD [STORE]")
        }
        snapshot(screen, "final", numbered = false)
        controller.pause().stop().destroy()
    }

    private fun signup(screen: Screen, s: (Int) -> String) {
        require(args.size >= 4) { "use: signup NAME EMAIL PASSWORD [STORE]" }
        val name = args[1]
        val email = args[2]
        val password = args[3]
        val store = args.getOrNull(4)
        val backend = checkNotNull(StandInBackend.current) { "the backend stand-in is not running" }

        // A first run shows onboarding; skipping it opens the auth screen.
        if (screen.hasText(s(R.string.action_skip))) {
            screen.click(s(R.string.action_skip))
            screen.waitUntil(SCREEN_TIMEOUT_MS) { screen.hasText(s(R.string.auth_signup_link)) }
            pump(1_000)
            snapshot(screen, "auth")
        }
        check(screen.hasText(s(R.string.auth_signup_link))) { "the auth screen did not open" }
        screen.click(s(R.string.auth_signup_link))
        screen.waitUntil(SCREEN_TIMEOUT_MS) {
            screen.hasText(s(R.string.auth_signup_cta)) && screen.editableFields().size >= 4
        }
        pump(500)

        // Sign-up fields from top to bottom: store name, name, email, password.
        val fields = screen.editableFields()
        check(fields.size >= 4) { "expected the four sign-up fields, found ${fields.size}" }
        if (store != null) screen.typeInto(fields[0], store)
        screen.typeInto(fields[1], name)
        screen.typeInto(fields[2], email)
        screen.typeInto(fields[3], password)
        pump(300)
        snapshot(screen, "signup-filled")

        screen.click(s(R.string.auth_signup_cta))
        val otpTitle = s(R.string.otp_title)
        screen.waitUntil(NETWORK_TIMEOUT_MS) { screen.hasText(otpTitle) || screen.hasBanner() }
        if (!screen.hasText(otpTitle)) {
            snapshot(screen, "signup-refused")
            error("sign-up was refused; see the texts of the last screen")
        }
        pump(500)
        snapshot(screen, "otp")

        val code = checkNotNull(backend.lastCodeFor(email)) { "no code was emailed to $email" }
        println("[start] code emailed to $email: $code (read from the backend stand-in)")
        val otpField = screen.editableFields().firstOrNull() ?: error("no code field on the OTP screen")
        screen.typeInto(otpField, code)

        val dashboardMarks = listOf(
            R.string.dash_available_balance,
            R.string.dash_chart_title,
            R.string.dash_btn_new_order,
            R.string.dash_total_profit,
        ).map(s)
        val reached = screen.waitUntil(NETWORK_TIMEOUT_MS) { dashboardMarks.any(screen::hasText) }
        if (!reached) {
            snapshot(screen, "after-code")
            error("the dashboard did not open after the code was entered")
        }
        // Let the profile and sync calls answer and the screen settle.
        screen.waitUntil(3_000) { false }
        pump(1_000)
        snapshot(screen, "dashboard")
    }

    private fun snapshot(screen: Screen, label: String, numbered: Boolean = true) {
        val base = if (numbered) "%02d-%s".format(++shot, label) else label
        screen.writePng(File(out, "$base.png"))
        val texts = screen.texts()
        File(out, "$base.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("[start] screen '$label' -> ${File(out, "$base.png")}")
        texts.forEach { println("    $it") }
    }

    companion object {
        const val SPLASH_MS = 5_000L
        const val SCREEN_TIMEOUT_MS = 10_000L
        const val NETWORK_TIMEOUT_MS = 30_000L

        /**
         * Runs the main looper through [ms] of simulated time, a frame at a time, no faster than
         * real time, so work on real threads (storage, network) keeps pace as on a phone.
         */
        fun pump(ms: Long) {
            val looper = shadowOf(Looper.getMainLooper())
            val started = System.nanoTime()
            var done = 0L
            while (done < ms) {
                // Unlike a phone's main thread, the main looper runs only here, in 16 ms steps.
                // Tasks due later wait for the next step.
                looper.idleFor(Duration.ofMillis(FRAME_MS))
                done += FRAME_MS
                val ahead = done - (System.nanoTime() - started) / 1_000_000
                if (ahead > 0) Thread.sleep(ahead)
            }
        }

        const val FRAME_MS = 16L
    }
}

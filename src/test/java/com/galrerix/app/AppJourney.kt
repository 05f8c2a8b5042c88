package com.galrerix.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.galrerix.stubs.backend.StandInBackend
import com.galrerix.stubs.host.HostRunner
import com.galrerix.stubs.keystore.AndroidKeyStoreStandIn
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The app as it joins itself: MainActivity from the manifest with its Hilt graph, against the
 * backend stand-in on loopback and the keystore stand-in, both started before the activity.
 */
@RunWith(HostRunner::class)
@Config(application = GalreRixApp::class, qualifiers = "w411dp-h891dp-xhdpi")
@OptIn(ExperimentalTestApi::class)
abstract class AppJourney {

    open val backend = StandInBackend(adminEmails = listOf(ADMIN_EMAIL))

    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The outer resource wraps the activity rule, so the keystore and backend exist before
     * MainActivity launches, and the backend stops only after the activity is gone.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            AndroidKeyStoreStandIn.install()
            backend.start()
        }

        override fun after() {
            // The app's background reads of its stores settle before Robolectric deletes its files.
            Thread.sleep(SETTLE_MS)
            backend.stop()
        }
    }).around(compose)

    /**
     * Resolves the string in the app's current locale, so the tests hold whichever language the
     * app shows.
     */
    fun s(id: Int, vararg args: Any): String =
        ApplicationProvider.getApplicationContext<GalreRixApp>().getString(id, *args)

    /**
     * Matches by substring, so a label inside a longer text counts.
     */
    fun waitFor(text: String, timeoutMs: Long = TIMEOUT_MS) = try {
        compose.waitUntilAtLeastOneExists(hasText(text, substring = true), timeoutMs)
    } catch (timeout: ComposeTimeoutException) {
        throw AssertionError("'$text' never showed; the screen held ${texts()}", timeout)
    }

    /** Every text on the screen, dialogs included. */
    fun texts(): List<String> = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
        fun walk(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::walk)
        walk(root)
    }

    fun waitGone(text: String, timeoutMs: Long = TIMEOUT_MS) =
        compose.waitUntilDoesNotExist(hasText(text, substring = true), timeoutMs)

    /**
     * Checks once, without waiting, and is true if any node contains the text.
     */
    fun shows(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun click(text: String) {
        waitFor(text)
        // Unlike waitFor, this matches the exact text, and it clicks the first match when several
        // exist.
        compose.onAllNodesWithText(text).onFirst().performClick()
        compose.waitForIdle()
    }

    /** Types into the text fields in screen order (null leaves one as it is). */
    fun fill(vararg values: String?) {
        val fields = compose.onAllNodes(hasSetTextAction())
        // Values map to fields by index, so passing more values than there are fields fails on a
        // missing node.
        values.forEachIndexed { i, value -> if (value != null) fields[i].performTextReplacement(value) }
        compose.waitForIdle()
    }

    /** Past the splash: onboarding on a first run, skipped to the auth screen. */
    fun openAuth() {
        // Only works on a first run, where onboarding shows the skip action.
        waitFor(s(R.string.action_skip))
        click(s(R.string.action_skip))
        waitFor(s(R.string.auth_login_cta))
    }

    /** Logs in a verified account through the auth screen and waits for the dashboard. */
    fun logIn(email: String = EMAIL, password: String = PASSWORD, name: String = "Sara", store: String = "SaraShop") {
        // The account is made on the backend first, so login needs no sign-up.
        backend.createVerifiedAccount(name, email, password, store)
        openAuth()
        fill(email, password)
        click(s(R.string.auth_login_cta))
        waitFor(s(R.string.dash_available_balance))
    }

    companion object {
        /**
         * Twenty seconds for every wait; SETTLE_MS is the pause before the backend stops.
         */
        const val TIMEOUT_MS = 20_000L
        const val SETTLE_MS = 500L
        const val EMAIL = "sara@example.com"
        const val PASSWORD = "secret123"
        const val ADMIN_EMAIL = "admin@example.com"
    }
}

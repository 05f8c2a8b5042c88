/*
 * Covers the settings, profile, password and pricing screens with native graphics, so the drawn
 * window can be read back for its theme colour. Server state is checked by logging in again over
 * HTTP and reading the account. The UI is driven through semantics clicks that work even when the
 * bottom bar covers a row. eventually idles the main thread between checks so the app's coroutines
 * and saves can finish.
 */
package com.galrerix.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.galrerix.app.ui.theme.DarkBg
import com.galrerix.app.ui.theme.LightBg
import java.io.ByteArrayInputStream
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Settings, profile edit, change password and pricing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsJobsTest : AppJourney() {

    /**
     * Built on first use inside the test, after the rule has started the backend.
     */
    private val http by lazy { StandInHttp(backend.baseUrl) }

    /** The account as the server holds it (read through a second login). */
    private fun server(password: String = PASSWORD): JsonObject =
        http.call("GET", "me", http.logIn(EMAIL, password))["user"]!!.jsonObject

    /**
     * A string field of a JSON object, or null when the key is absent or holds JSON null.
     */
    private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.contentOrNull

    private fun tab(label: Int) {
        compose.onAllNodesWithContentDescription(s(label)).onFirst().performClick()
        compose.waitForIdle()
    }

    private fun openSettings(link: Int? = null) {
        tab(R.string.nav_settings)
        waitFor(s(R.string.settings_section_profile))
        // Optionally taps a link once the settings screen shows.
        link?.let { tap(s(it)) }
    }

    /** Clicks through the semantics action: the floating bottom bar may cover the row. */
    private fun tap(text: String) {
        waitFor(text)
        // Takes only clickable nodes with the exact text and scrolls the first into view before
        // clicking it.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performScrollTo()
            .performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /** Waits for [check], letting the main thread run the app's coroutines between tries. */
    private fun eventually(check: () -> Boolean) = compose.waitUntil(TIMEOUT_MS) { compose.waitForIdle(); check() }

    /**
     * Compared as a tag string such as ar or en.
     */
    private fun appLanguage() = AppCompatDelegate.getApplicationLocales().toLanguageTags()

    /** The window's background colour at its left edge, half way down. */
    private fun background(): Int {
        // Draws the whole decor view into a bitmap of its size and reads one pixel from it.
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(4, view.height / 2)
    }

    @Test
    fun settingsApplyPreferencesShowAdminLinksAndLogOutAfterConfirm() {
        logIn()
        // A new account opens in the dark theme.
        assertEquals(DarkBg.toArgb(), background())
        openSettings()
        waitFor("SaraShop")
        waitFor(EMAIL)
        // The app starts in Arabic.
        eventually { appLanguage() == "ar" }
        tap(s(R.string.lang_english))
        // The language switch applies locally and is also saved on the server.
        eventually { appLanguage() == "en" && server().str("language") == "en" }
        tap(s(R.string.theme_light))
        eventually { background() == LightBg.toArgb() }
        tap("SYP (ل.س)")
        // A regular account has no admin panel link.
        assertFalse(shows(s(R.string.settings_admin_panel)))
        tab(R.string.nav_home)
        // The dashboard's zero balance now shows in SYP.
        waitFor("0 ل.س")
        // The light theme survives a tab change.
        assertEquals(LightBg.toArgb(), background())

        openSettings(R.string.action_logout)
        click(s(R.string.action_cancel))
        assertFalse(shows(s(R.string.settings_logout_confirm)))
        tap(s(R.string.action_logout))
        waitFor(s(R.string.settings_logout_confirm))
        // The last Logout text is the dialog's confirm button.
        compose.onAllNodesWithText(s(R.string.action_logout)).onLast().performClick()
        waitFor(s(R.string.auth_login_cta))

        backend.createVerifiedAccount("Admin", ADMIN_EMAIL, PASSWORD)
        fill(ADMIN_EMAIL, PASSWORD)
        click(s(R.string.auth_login_cta))
        waitFor("0 ل.س")
        openSettings(R.string.settings_admin_panel)
        waitFor(s(R.string.admin_users_title))
        // Goes back from the admin users list to settings.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tap(s(R.string.settings_support))
        // For an admin, support opens the thread list.
        waitFor(s(R.string.admin_threads_title))
    }

    @Test
    fun profileEditSavesToTheServerAndUploadsTheAvatar() {
        logIn()
        openSettings(R.string.settings_profile_edit)
        waitFor(s(R.string.auth_field_store_name))
        // A blank name leaves the name unchanged on the server, as the check below shows.
        fill(" ", "Sara Home", "0933 111 222")
        tap(s(R.string.action_save))
        waitFor(s(R.string.settings_logo_hint))
        waitFor("Sara Home")
        assertEquals(listOf("Sara", "Sara Home", "0933 111 222"), server().run { listOf(str("name"), str("storeName"), str("phone")) })
        tap(s(R.string.settings_profile_edit))
        fill("Sara Khalil")
        tap(s(R.string.action_save))
        waitFor(s(R.string.settings_logo_hint))
        waitFor("Sara Khalil")
        assertEquals("Sara Khalil", server().str("name"))

        val picked = Uri.parse("content://media/picked/me.png")
        var readOn: Thread? = null
        // The stream records which thread reads it, for the check below.
        shadowOf(compose.activity.contentResolver).registerInputStream(picked, object : ByteArrayInputStream(SupportJobsTest.PNG) {
            override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, len).also { readOn = Thread.currentThread() }
        })
        tap(s(R.string.settings_change_logo))
        val shadow = shadowOf(compose.activity)
        // The logo picker must have asked for content; the picked image is then fed back as its
        // result.
        val request = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The upload is done once the server holds an http avatar URL.
        eventually { server().str("avatarUrl")?.startsWith("http") == true }
        assertNotEquals(Looper.getMainLooper().thread, readOn) // the picked image is copied off the main thread
        // Once the logo loads, no node shows the single letter S.
        eventually { compose.onAllNodesWithText("S").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun changePasswordRefusesAMismatchThenEndsTheSession() {
        logIn()
        openSettings(R.string.settings_security_change_password)
        waitFor(s(R.string.settings_update_password))
        // The new and confirm values differ by two swapped digits, so the update is refused.
        fill(PASSWORD, "newpass456", "newpass465")
        tap(s(R.string.settings_update_password))
        waitFor(s(R.string.settings_password_mismatch))
        server(PASSWORD) // the old password still holds
        fill(null, null, "newpass456")
        tap(s(R.string.settings_update_password))
        // A successful change ends the session and returns to login.
        waitFor(s(R.string.auth_login_cta))
        fill(EMAIL, "newpass456")
        click(s(R.string.auth_login_cta))
        waitFor(s(R.string.dash_available_balance))
    }

    @Test
    fun pricingShowsPlansByPeriodAndUpgradeLeadsToSupport() {
        logIn()
        openSettings(R.string.action_upgrade)
        waitFor(s(R.string.pricing_title))
        waitFor(s(R.string.pricing_current))
        // The monthly price shows first; the yearly switch changes it to 40.
        waitFor("$4")
        waitFor(s(R.string.pricing_per_month))
        tap(s(R.string.pricing_yearly))
        waitFor("$40")
        waitFor(s(R.string.pricing_per_year))
        tap(s(R.string.pricing_upgrade))
        // Upgrade leads to the support screen.
        waitFor(s(R.string.support_hint))
    }
}

package com.galrerix.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The admin lists and searches users, opens one with stats, bans with a reason and unbans.
 * 320dp wide: wider windows make a Compose dialog holding a text field never idle under Robolectric
 * (robolectric/robolectric#8460), and the ban dialog holds one.
 */
@Config(qualifiers = "w320dp-h891dp-xhdpi")
class AdminUsersJobTest : AppJourney() {

    /**
     * Built on first use inside the test, after the rule has started the backend.
     */
    private val http by lazy { StandInHttp(backend.baseUrl) }

    /**
     * Tries a login and returns the response's error entry; when the login goes through, its text
     * reads null.
     */
    private fun loginError(email: String) =
        http.reply("POST", "auth/login", body = """{"email":"$email","password":"$PASSWORD"}""")["error"]

    @Test
    fun adminSearchesOpensBansAndUnbans() {
        backend.createVerifiedAccount("Omar Haddad", "omar@example.com", PASSWORD)
        backend.createVerifiedAccount("Lina Saleh", "lina@example.com", PASSWORD, "LinaStore")
        val lina = http.logIn("lina@example.com")
        // Three orders for Lina, so her stats below show an order count of 3.
        listOf("7001" to 50.0, "7002" to 70.0, "7003" to 20.0).forEach { (id, price) ->
            http.call("POST", "orders", lina, """{"client_id":"$id","customer_name":"C$id","product_name":"Mug","sell_price":$price,"product_cost":10}""")
        }
        backend.createVerifiedAccount("Admin", ADMIN_EMAIL, PASSWORD)
        signInAs(ADMIN_EMAIL)
        settingsLink(R.string.settings_admin_panel)
        waitFor("Omar Haddad")
        waitFor("Lina Saleh")
        // Three accounts exist: Omar, Lina and the admin.
        waitFor(s(R.string.admin_users_count, 3))

        fill("lina")
        waitGone("Omar Haddad")
        // A blank query brings the full list back.
        fill("   ")
        waitFor("Omar Haddad")
        // Searching by store name also finds Lina.
        fill("LinaStore")
        waitGone("Omar Haddad")
        click("Lina Saleh")
        waitFor(s(R.string.admin_stats_title))
        // The orders KPI label must be directly followed by its value, 3, in screen order.
        assertTrue(texts().toString(), (s(R.string.dash_kpi_orders) to "3") in texts().zipWithNext())

        // The first Ban text is the button on the user screen, and it opens the reason dialog.
        compose.onAllNodes(hasText(s(R.string.admin_ban))).onFirst().performScrollTo().performClick()
        fill("Spam orders")
        // The last clickable Ban node is the dialog's confirm button.
        compose.onAllNodes(hasText(s(R.string.admin_ban)) and hasClickAction()).onLast().performClick()
        waitFor(s(R.string.admin_ban_reason, "Spam orders"))
        // After the ban, the server refuses Lina's login with the banned code.
        assertEquals("USER_BANNED", loginError("lina@example.com")!!.jsonObject["code"]!!.jsonPrimitive.content)

        compose.onAllNodes(hasText(s(R.string.admin_unban))).onFirst().performScrollTo().performClick()
        waitFor(s(R.string.admin_ban))
        assertEquals("null", loginError("lina@example.com").toString())
    }
}

/*
 * Checks the session's ties to the server: push tokens and data sync. One test drives the
 * messaging service directly and watches the backend's token list. The other seeds orders and a
 * withdrawal over HTTP as a second client, signs in through the UI, then logs out and signs in as
 * another user to show that the first user's data is gone.
 */
package com.galrerix.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.galrerix.app.fcm.GalreRixMessagingService
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

/** Push tokens reach the server; sign-in syncs from the server and logout clears. */
class SessionJobsTest : AppJourney() {

    private val http by lazy { StandInHttp(backend.baseUrl) }

    @Test
    fun deviceTokenRegistersAfterSignInAndOnNewToken() {
        // A real service instance, created outside any UI, so onNewToken can be called directly.
        val service = Robolectric.buildService(GalreRixMessagingService::class.java).create().get()
        // A token sent before sign-in is not registered: the list checked later holds only the
        // current one.
        service.onNewToken("token-before-sign-in")
        logIn()
        // The token the messaging library now reports; the app registers it after sign-in.
        val current = FirebaseMessaging.getInstance().token.result
        compose.waitUntil(TIMEOUT_MS) { backend.deviceTokensOf(EMAIL) == listOf(current) }
        service.onNewToken("token-rotated-1")
        service.onNewToken("token-rotated-2")
        // Each rotated token is added rather than replacing the last one, giving three.
        compose.waitUntil(TIMEOUT_MS) { backend.deviceTokensOf(EMAIL).size == 3 }
        assertEquals(setOf(current, "token-rotated-1", "token-rotated-2"), backend.deviceTokensOf(EMAIL).toSet())
    }

    @Test
    fun signInSyncsOrdersAndWithdrawalsAndLogoutClearsThem() {
        backend.createVerifiedAccount("Sara", EMAIL, PASSWORD, "SaraShop")
        // A separate HTTP session stands for another device that already has data on the server.
        val web = http.logIn(EMAIL)
        listOf("8001" to "Customer Alpha", "8002" to "Customer Beta").forEach { (id, name) ->
            http.call("POST", "orders", web, """{"client_id":"$id","customer_name":"$name","product_name":"Lamp","sell_price":90,"product_cost":40}""")
        }
        http.call("POST", "withdrawals", web, """{"client_id":"w-1","amount":25,"note":"Rent money"}""")
        signInAs(EMAIL)
        waitFor("Customer Alpha")
        waitFor("Customer Beta")
        waitFor("Rent money")

        compose.onAllNodesWithContentDescription(s(R.string.nav_settings)).onFirst().performClick()
        // The logout row may lie below the fold, hence the scroll.
        compose.onAllNodes(hasText(s(R.string.action_logout))).onFirst().performScrollTo().performClick()
        click(s(R.string.action_cancel))
        // Cancel closes the confirmation without logging out.
        assertFalse(shows(s(R.string.settings_logout_confirm)))
        compose.onAllNodes(hasText(s(R.string.action_logout))).onFirst().performClick()
        // The first Logout text opens the dialog; the last is its confirm button.
        compose.onAllNodes(hasText(s(R.string.action_logout))).onLast().performClick()
        waitFor(s(R.string.auth_login_cta))

        backend.createVerifiedAccount("Lina", "lina@example.com", PASSWORD, "LinaStore")
        fill("lina@example.com", PASSWORD)
        click(s(R.string.auth_login_cta))
        waitFor("LinaStore")
        // Lina sees none of Sara's synced orders or withdrawals.
        assertFalse(texts().toString(), shows("Customer Alpha") || shows("Rent money"))
    }
}

package com.galrerix.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The user's support chat, and the admin's threads and chat. */
class SupportJobsTest : AppJourney() {

    private val http by lazy { StandInHttp(backend.baseUrl) }

    private fun bodies(thread: JsonObject) = thread["messages"]!!.jsonArray.map { it.jsonObject }

    @Test
    fun supportChatLoadsSendsTextAndImageAndPollsReplies() {
        backend.createVerifiedAccount("Sara", EMAIL, PASSWORD, "SaraShop")
        val web = http.logIn(EMAIL, PASSWORD)
        http.call("POST", "support/messages", web, """{"text":"Hello from the web"}""")
        val threadId = http.call("GET", "support/thread", web)["thread"]!!.jsonObject["id"]!!.jsonPrimitive.long
        signInAs(EMAIL)
        settingsLink(R.string.settings_support)
        waitFor("Hello from the web")

        fill("   ")
        tapChatSend()
        fill("Where is my order?")
        tapChatSend()
        fill("Second question")
        tapChatSend()
        waitFor("Second question")
        compose.waitUntil(TIMEOUT_MS) { bodies(http.call("GET", "support/thread", web)).size == 3 }
        assertEquals(
            listOf("Hello from the web", "Where is my order?", "Second question"),
            bodies(http.call("GET", "support/thread", web)).map { it["body"]!!.jsonPrimitive.content },
        )

        val png = File(compose.activity.cacheDir, "shot.png").apply { writeBytes(PNG) }
        compose.onAllNodes(hasClickAction() and !hasSetTextAction() and noDescription).onFirst().performClick()
        val shadow = shadowOf(compose.activity)
        val request = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        compose.waitUntil(TIMEOUT_MS) {
            bodies(http.call("GET", "support/thread", web)).any { it["imageUrl"]!!.jsonPrimitive.content.startsWith("http") }
        }

        val admin = http.adminToken(backend)
        http.call("POST", "support/messages", admin, """{"text":"We are on it","threadId":$threadId}""")
        http.call("POST", "support/messages", admin, """{"text":"Shipped today","threadId":$threadId}""")
        waitFor("We are on it")
        waitFor("Shipped today")
    }

    @Test
    fun adminListsThreadsRepliesAndActivatesAPlan() {
        val users = listOf("omar@example.com" to "Omar Haddad", "lina@example.com" to "Lina Saleh").map { (email, name) ->
            backend.createVerifiedAccount(name, email, PASSWORD)
            http.logIn(email).also { http.call("POST", "support/messages", it, """{"text":"$name needs help"}""") }
        }
        backend.createVerifiedAccount("Admin", ADMIN_EMAIL, PASSWORD)
        signInAs(ADMIN_EMAIL)
        settingsLink(R.string.settings_support)
        waitFor(s(R.string.admin_threads_title))
        waitFor("Lina Saleh")
        click("Omar Haddad")
        waitFor("Omar Haddad needs help")

        fill(" ")
        tapChatSend()
        fill("Hi Omar")
        tapChatSend()
        fill("Your plan is ready")
        tapChatSend()
        compose.waitUntil(TIMEOUT_MS) { bodies(http.call("GET", "support/thread", users[0])).size == 3 }
        val omarThread = bodies(http.call("GET", "support/thread", users[0]))
        assertEquals(listOf(false, true, true), omarThread.map { it["fromAdmin"]!!.jsonPrimitive.content.toBoolean() })
        assertEquals(1, bodies(http.call("GET", "support/thread", users[1])).size)
        http.call("POST", "support/messages", users[0], """{"text":"Thanks a lot"}""")
        waitFor("Thanks a lot")

        compose.onAllNodesWithContentDescription(s(R.string.admin_activate_plan)).onFirst().performClick()
        click("${s(R.string.pricing_plan_pro)} · ${s(R.string.pricing_monthly)}")
        waitFor("PRO")
        val me = http.call("GET", "me", users[0])["user"]!!.jsonObject
        assertEquals("pro", me["plan"]!!.jsonObject["id"]!!.jsonPrimitive.content)
    }

    private val noDescription = SemanticsMatcher("no description") {
        it.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null } == null
    }

    companion object {
        /** A 1x1 PNG. */
        val PNG: ByteArray = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==",
        )
    }
}

fun AppJourney.tapChatSend() {
    compose.onAllNodesWithContentDescription(s(R.string.action_send)).onFirst().performClick()
    compose.waitForIdle()
}

/** Logs in an existing account through the auth screen and waits for the dashboard. */
fun AppJourney.signInAs(email: String, password: String = AppJourney.PASSWORD) {
    openAuth()
    fill(email, password)
    click(s(R.string.auth_login_cta))
    waitFor(s(R.string.dash_available_balance))
}

/** Opens the settings tab and follows one of its links (scrolled into view). */
fun AppJourney.settingsLink(link: Int) {
    compose.onAllNodesWithContentDescription(s(R.string.nav_settings)).onFirst().performClick()
    waitFor(s(R.string.settings_section_profile))
    compose.onAllNodes(hasText(s(link))).onFirst().performScrollTo().performClick()
    compose.waitForIdle()
}

/** A second client of the backend stand-in over plain HTTP (another device, or the admin's). */
class StandInHttp(private val baseUrl: String) {
    private val client = OkHttpClient()

    /** The whole envelope {ok, data, error}. */
    fun reply(method: String, path: String, token: String? = null, body: String? = null): JsonObject {
        val request = Request.Builder().url(baseUrl + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }
            .build()
        return client.newCall(request).execute().use { Json.parseToJsonElement(it.body!!.string()).jsonObject }
    }

    /** The reply's data object; fails on an error envelope. */
    fun call(method: String, path: String, token: String? = null, body: String? = null): JsonObject {
        val reply = reply(method, path, token, body)
        assertTrue("$method $path: $reply", reply["ok"]!!.jsonPrimitive.content == "true")
        return reply["data"]!!.jsonObject
    }

    fun logIn(email: String, password: String = AppJourney.PASSWORD): String =
        call("POST", "auth/login", body = """{"email":"$email","password":"$password"}""")["accessToken"]!!.jsonPrimitive.content

    fun adminToken(backend: com.galrerix.stubs.backend.StandInBackend): String {
        backend.createVerifiedAccount("Admin", AppJourney.ADMIN_EMAIL, AppJourney.PASSWORD)
        return logIn(AppJourney.ADMIN_EMAIL)
    }
}

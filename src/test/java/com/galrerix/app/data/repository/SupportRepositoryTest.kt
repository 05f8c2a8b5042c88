/*
 * Exercises SupportRepository over real HTTP against a backend that each test starts fresh. The
 * repository gets an ApiService built the way the app builds it, with its Json and
 * AuthInterceptor, carrying a signed-in user's access token. A separate admin token is used
 * through raw calls to reply, fetch and mark messages read as support. The helpers at the top give
 * a session with a fixed token, a preferences store in a temporary folder, and a wait that keeps
 * draining the main looper. The tests send, poll and mark read through the repository and stop the
 * backend partway through to check what happens offline.
 */
package com.galrerix.app.data.repository

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.galrerix.app.AppJourney.Companion.ADMIN_EMAIL
import com.galrerix.app.AppJourney.Companion.EMAIL
import com.galrerix.app.AppJourney.Companion.PASSWORD
import com.galrerix.app.StandInHttp
import com.galrerix.app.data.local.PreferencesStoreImpl
import com.galrerix.app.data.local.TokenStore
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.AuthInterceptor
import com.galrerix.app.di.NetworkModule
import com.galrerix.stubs.backend.StandInBackend
import com.galrerix.stubs.host.HostRunner
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.galrerix.app.data.repository.SupportMessageStatus.DELIVERED
import com.galrerix.app.data.repository.SupportMessageStatus.READ
import com.galrerix.app.data.repository.SupportMessageStatus.SENT

/** A session that is just a fixed access token (null = signed out). */
class FixedTokenStore(private val access: String?) : TokenStore {
    /**
     * Fixed when the object is built: true only when a token was given. It never changes, because
     * save and clear do nothing.
     */
    override val isAuthenticated = MutableStateFlow(access != null)
    /**
     * Every write is ignored, so a login or refresh result never replaces the token passed in, and
     * each request carries that same token.
     */
    override fun save(access: String, refresh: String, userId: Long) = Unit
    override fun updateAccess(access: String) = Unit
    override fun updateRefresh(refresh: String) = Unit
    override fun accessToken() = access
    /**
     * No refresh token and no user id, so the only session state this store offers is the access
     * token.
     */
    override fun refreshToken(): String? = null
    override fun userId(): Long? = null
    override fun clear() = Unit
}

/** The app's ApiService (its Json and AuthInterceptor) at [baseUrl], sending [access]; [first] sees each request first. */
fun standInApi(baseUrl: String, access: String?, first: Interceptor? = null): ApiService = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(OkHttpClient.Builder().apply { first?.let(::addInterceptor) }.addInterceptor(AuthInterceptor(FixedTokenStore(access))).build())
    .addConverterFactory(NetworkModule.provideJson().asConverterFactory("application/json".toMediaType()))
    .build()
    .create(ApiService::class.java)

/** Preferences kept in [folder]; [close] ends the store's writes before the folder is deleted. */
class FolderPrefs(folder: TemporaryFolder) {
    // The store gets its own IO scope with its own Job, so close can cancel and wait for this
    // store's writes alone.
    private val writes = CoroutineScope(Dispatchers.IO + Job())
    // The file sits in the folder's root. With a TemporaryFolder rule each test gets a new folder,
    // so each test starts with empty preferences.
    val store = PreferencesStoreImpl(PreferenceDataStoreFactory.create(scope = writes) { File(folder.root, "p.preferences_pb") })
    // Blocks until the store's write coroutines have finished. Tests call it in @After, which runs
    // before the TemporaryFolder rule deletes the folder, so no write lands in a deleted
    // directory.
    fun close() = runBlocking { writes.coroutineContext.job.cancelAndJoin() }
}

/**
 * Checks the condition and, while it is false, runs the main looper's queued work and sleeps 20 ms
 * before checking again. It throws an AssertionError naming what it waited for once timeoutMs (10
 * s by default) has passed. A condition that already holds returns at once and leaves the looper
 * untouched.
 */
fun waitOnMain(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The deadline is checked only after a failed check, so the condition always gets at least
        // one try, even with a timeout of 0.
        if (System.currentTimeMillis() > end) throw AssertionError("never: $what")
        // Without this, work posted to the main looper, such as coroutines on Dispatchers.Main,
        // would not run while this thread waits.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/**
 * The config names the plain Application, so Robolectric creates that class instead of the one the
 * manifest declares.
 */
@RunWith(HostRunner::class)
@Config(application = Application::class)
class SupportRepositoryTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own backend,
     * account, tokens and repository, with ADMIN_EMAIL as the only admin.
     */
    private val backend = StandInBackend(adminEmails = listOf(ADMIN_EMAIL)).start()
    private val http = StandInHttp(backend.baseUrl)
    /**
     * Creates the verified account, then keeps what logIn returns. That value is passed as the
     * access token wherever user appears.
     */
    private val user = backend.createVerifiedAccount("Sara", EMAIL, PASSWORD).let { http.logIn(EMAIL) }
    private val admin = http.adminToken(backend)
    /**
     * The repository shares the app's Json and gets the Robolectric application context.
     */
    private val repo = SupportRepository(
        standInApi(backend.baseUrl, user), NetworkModule.provideJson(), ApplicationProvider.getApplicationContext(),
    )

    @After
    fun stop() {
        // Polling is stopped before the backend shuts down. Tests that never called startPolling
        // still call it here.
        repo.stopPolling()
        backend.stop()
    }

    /**
     * Fetches the user's thread over raw HTTP and keeps its messages array as JSON text, so the
     * test can count what the server actually holds.
     */
    private fun serverBodies() = http.call("GET", "support/thread", user)["messages"].toString()

    /**
     * Reads the thread id as the user. On this backend the call also creates the user's thread if
     * there is none yet.
     */
    private fun threadId() = http.call("GET", "support/thread", user)["thread"]!!.jsonObject["id"]!!.jsonPrimitive.long

    @Test
    fun sendingIsOptimisticThenReconciledOrMarkedFailedAndBlankIsDropped() {
        // Text that is only whitespace is dropped, and nothing enters the list.
        repo.sendText("  ")
        assertTrue(repo.messages.value.isEmpty())
        // The server copy checked below reads "Hi there", without the surrounding spaces.
        repo.sendText(" Hi there ")
        val pending = repo.messages.value.single()
        assertEquals(SupportMessageStatus.SENDING, pending.status)
        // The optimistic entry has a negative local id and a pendingId, which is what lets the
        // server reply be matched to it.
        assertTrue(pending.id < 0 && pending.pendingId != null && pending.fromUser)
        // Waits for the only entry to have a positive id. single() on the next line fails if the
        // server copy were added next to the pending one instead of replacing it.
        waitOnMain("server copy") { repo.messages.value.singleOrNull()?.id?.let { it > 0 } == true }
        val sent = repo.messages.value.single()
        // After reconciling, the entry has the text, SENT as its status, and a cleared pendingId.
        assertEquals(listOf("Hi there", SENT, null), listOf(sent.text, sent.status, sent.pendingId))
        // Exactly one copy reached the server, so the message was sent once.
        assertEquals(1, Regex("Hi there").findAll(serverBodies()).count())
        // With the backend gone, the next send fails. Its entry stays in the list marked FAILED
        // instead of being removed, which the last assertion checks by text.
        backend.stop()
        repo.sendText("Offline")
        waitOnMain("marked failed") { repo.messages.value.last().status == SupportMessageStatus.FAILED }
        assertEquals(listOf("Hi there", "Offline"), repo.messages.value.map { it.text })
    }

    @Test
    fun pollingAppendsNewRepliesOnceAndFlagsTheConnection() {
        runBlocking { repo.refresh() }
        repo.sendText("Question")
        waitOnMain("sent") { repo.messages.value.any { it.id > 0 } }
        listOf("Reply one", "Reply two").forEach {
            // These go to the server as the admin, naming the user's thread. The backend then
            // stores them as support replies, so they come back with fromAdmin true.
            http.call("POST", "support/messages", admin, """{"text":"$it","threadId":${threadId()}}""")
        }
        // Polling starts only after both replies exist on the server.
        repo.startPolling()
        waitOnMain("replies") { repo.messages.value.size == 3 }
        // After the replies show up, the test waits 3.5 s more so further poll rounds run. The
        // list must still hold exactly three entries, so a repeated poll adds nothing twice.
        Thread.sleep(3_500)
        val list = repo.messages.value
        assertEquals(listOf("Question", "Reply one", "Reply two"), list.map { it.text })
        // The user's question is marked fromUser; both support replies are not.
        assertEquals(listOf(true, false, false), list.map { it.fromUser })
        // connected is true while polls succeed.
        assertTrue(repo.connected.value)
        backend.stop()
        // Once the backend stops, connected must turn false within 8 s, and the messages already
        // shown must stay.
        waitOnMain("offline", 8_000) { !repo.connected.value }
        assertEquals(3, repo.messages.value.size)
    }

    @Test
    fun readStatesFollowTheServerAndMarkReadClearsTheUsersUnread() {
        repo.sendText("Order late")
        waitOnMain("sent") { repo.messages.value.any { it.id > 0 } }
        runBlocking { repo.refresh() }
        // The message is still SENT because the admin has not fetched it yet.
        assertEquals(SENT, repo.messages.value.single().status)
        val thread = threadId()
        // The admin fetching the thread makes the backend mark the user's message delivered, which
        // the next refresh shows as DELIVERED.
        http.call("GET", "admin/threads/$thread/messages", admin)
        runBlocking { repo.refresh() }
        assertEquals(DELIVERED, repo.messages.value.single().status)
        // The admin's read mark sets readAt on the user's message. The admin then writes a reply.
        http.call("POST", "support/read", admin, """{"threadId":$thread}""")
        http.call("POST", "support/messages", admin, """{"text":"Checking","threadId":$thread}""")
        runBlocking { repo.refresh() }
        // The user's message is READ. The admin's reply is DELIVERED because the user's own fetch
        // during refresh marks it delivered.
        assertEquals(listOf(READ, DELIVERED), repo.messages.value.map { it.status })
        // markRead does not finish before returning, so the wait polls the server until the user's
        // unread count reaches "0".
        repo.markRead()
        waitOnMain("read by user") {
            http.call("GET", "support/thread", user)["thread"]!!.jsonObject["unreadForUser"]!!.jsonPrimitive.content == "0"
        }
        runBlocking { repo.refresh() }
        // Both messages are READ after the next refresh, and no entry is left pending.
        assertEquals(listOf(READ, READ), repo.messages.value.map { it.status })
        assertFalse(repo.messages.value.any { it.pendingId != null })
    }
}

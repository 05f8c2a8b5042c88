package com.galrerix.app.data.repository

import android.app.Application
import com.galrerix.app.di.NetworkModule
import com.galrerix.stubs.host.HostRunner
import com.google.firebase.messaging.FirebaseMessaging
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(application = Application::class)
class FcmTokenManagerTest {

    @Test
    fun withoutASessionNothingIsSentAndWithOneBothEntryPointsRegister() = runBlocking {
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        val base = server.url("/api/v1/").toString()
        val json = NetworkModule.provideJson()
        listOf(null, "").forEach { access ->
            FcmTokenManager(standInApi(base, access), FixedTokenStore(access), json).apply {
                registerToken("token-a")
                registerCurrentToken()
            }
        }
        assertEquals(0, server.requestCount)

        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"ok":false,"error":{"code":"SERVER_ERROR","message":"down"}}"""))
        server.enqueue(MockResponse().setBody("""{"ok":true,"data":{"message":"ok"},"error":null}"""))
        FcmTokenManager(standInApi(base, "acc-1"), FixedTokenStore("acc-1"), json).apply {
            registerToken("token-b")
            registerCurrentToken()
        }
        val sent = List(2) { server.takeRequest() }
        assertEquals(listOf("/api/v1/me/device-token", "/api/v1/me/device-token"), sent.map { it.path })
        assertEquals("Bearer acc-1", sent[0].getHeader("Authorization"))
        val bodies = sent.map { it.body.readUtf8() }
        assertTrue(bodies[0], "\"token\":\"token-b\"" in bodies[0] && "\"platform\":\"android\"" in bodies[0])
        assertTrue(bodies[1], "\"token\":\"${FirebaseMessaging.getInstance().token.result}\"" in bodies[1])
        server.shutdown()
    }
}

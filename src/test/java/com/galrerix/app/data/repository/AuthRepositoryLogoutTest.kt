package com.galrerix.app.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.galrerix.app.data.local.PreferencesStoreImpl
import com.galrerix.app.data.local.TokenStoreImpl
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.dto.RefreshRequest
import com.galrerix.app.data.remote.dto.SupportSendRequest
import com.galrerix.app.di.NetworkModule
import com.galrerix.app.domain.util.Result
import com.galrerix.stubs.backend.StandInBackend
import com.galrerix.stubs.keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Logout clears the account's local data (whatever the server says) and keeps the device's settings. */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryLogoutTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val backend = StandInBackend(emptyList())
    private lateinit var tokens: TokenStoreImpl
    private lateinit var folder: FolderPrefs
    private lateinit var prefs: PreferencesStoreImpl
    private lateinit var api: ApiService
    private lateinit var orders: OrdersRepository
    private lateinit var support: SupportRepository
    private lateinit var auth: AuthRepository

    @Before
    fun setUp() = runBlocking {
        AndroidKeyStoreStandIn.install()
        backend.start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val json = NetworkModule.provideJson()
        tokens = TokenStoreImpl(context)
        folder = FolderPrefs(tmp)
        prefs = folder.store
        api = NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(tokens, prefs), json))
        orders = OrdersRepository(api, prefs, tokens, json)
        support = SupportRepository(api, json, context)
        auth = AuthRepository(api, tokens, prefs, orders, support, json)
        backend.createVerifiedAccount("Sara", "sara@example.com", "secret123")
        auth.login("sara@example.com", "secret123")
        orders.addOrder(StoredOrder("1001", "Omar", "Lamp", "Instagram", 10.0, 25.0))
        orders.addWithdrawal(5.0, "rent")
        api.supportSendMessage(SupportSendRequest(text = "hello"))
        support.refresh()
        prefs.setSupportMessagesJson("""[{"id":1}]""")
        prefs.setProfileImageUri("content://avatar.png")
        prefs.setFirstSyncDone(true)
        prefs.setLanguage("en")
        prefs.setTheme("light")
        prefs.setCurrency("SYP")
        prefs.setOnboardingCompleted(true)
        prefs.setTutorialSeen(true)
        assertEquals(1, support.messages.value.size)
    }

    @After
    fun tearDown() {
        backend.stop()
        folder.close()
    }

    private fun assertAccountCleared() = runBlocking {
        assertEquals(listOf(null, null, null, false), listOf(tokens.accessToken(), tokens.refreshToken(), tokens.userId(), tokens.isAuthenticated.value))
        assertEquals(emptyList<Any>(), orders.orders.value + orders.withdrawals.value + orders.getRecentSources().value + support.messages.value)
        assertEquals(
            listOf("[]", "[]", "[]", "[]", "", "false"),
            listOf(prefs.ordersJson.first(), prefs.withdrawalsJson.first(), prefs.recentSourcesJson.first(),
                prefs.supportMessagesJson.first(), prefs.profileImageUri.first(), prefs.firstSyncDone.first().toString()),
        )
        assertEquals(
            listOf("en", "light", "SYP", "true", "true"),
            listOf(prefs.language.first(), prefs.theme.first(), prefs.currency.first(),
                prefs.onboardingCompleted.first().toString(), prefs.tutorialSeen.first().toString()),
        )
    }

    @Test
    fun logoutEndsTheServerSessionAndClearsTheAccount() = runBlocking {
        val refresh = tokens.refreshToken()!!
        assertEquals(Result.Success(Unit), auth.logout())
        assertAccountCleared()
        assertFalse(api.refresh(RefreshRequest(refresh)).isSuccessful)
    }

    @Test
    fun logoutOfflineStillClearsAndReportsSuccess() = runBlocking {
        backend.stop()
        assertEquals(Result.Success(Unit), auth.logout())
        assertAccountCleared()
    }
}

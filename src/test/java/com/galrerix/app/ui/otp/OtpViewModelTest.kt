/*
 * Runs OtpViewModel over the real AuthRepository, ApiService and OkHttp client built by
 * NetworkModule, against a backend whose clock the test holds. Dispatchers.Main is replaced by an
 * unconfined test dispatcher on a scheduler the test advances by hand, so the screen's countdown
 * runs in virtual time. The server's cooldown follows the held clock instead, so the two are moved
 * separately. setUp signs up EMAIL, which sends one code mail, and the tests read that code from
 * the backend.
 */
package com.galrerix.app.ui.otp

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.galrerix.app.data.local.TokenStoreImpl
import com.galrerix.app.data.repository.AuthRepository
import com.galrerix.app.data.repository.FolderPrefs
import com.galrerix.app.data.repository.OrdersRepository
import com.galrerix.app.data.repository.SupportRepository
import com.galrerix.app.di.NetworkModule
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.stubs.backend.StandInBackend
import com.galrerix.stubs.keystore.AndroidKeyStoreStandIn
import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The OTP rules over the real AuthRepository and the backend stand-in (its clock held by the test). */
@RunWith(RobolectricTestRunner::class)
class OtpViewModelTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The backend's current time in milliseconds. Only addAndGet in a test moves it, so server
     * time stands still between those calls.
     */
    private val now = AtomicLong(System.currentTimeMillis())
    private val serverClock = object : Clock() {
        override fun getZone(): ZoneId = ZoneOffset.UTC
        override fun withZone(zone: ZoneId?): Clock = this
        override fun instant(): Instant = Instant.ofEpochMilli(now.get())
        override fun millis(): Long = now.get()
    }
    /**
     * The server's cooldown is 45 s, while the screen's first countdown starts at 60.
     */
    private val backend = StandInBackend(emptyList(), clock = serverClock, otpCooldownSeconds = 45)
    /**
     * Virtual time for coroutines on Dispatchers.Main. Delays there pass only when advanceTimeBy
     * is called.
     */
    private val main = TestCoroutineScheduler()
    private lateinit var repository: AuthRepository
    private lateinit var folder: FolderPrefs

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        backend.start()
        // Set before any view model exists, because viewModelScope runs on Dispatchers.Main.
        Dispatchers.setMain(UnconfinedTestDispatcher(main))
        val context = ApplicationProvider.getApplicationContext<Context>()
        val json = NetworkModule.provideJson()
        val tokens = TokenStoreImpl(context)
        folder = FolderPrefs(tmp)
        val prefs = folder.store
        val api = NetworkModule.provideApiService(
            NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(tokens, prefs), json),
        )
        repository = AuthRepository(
            api, tokens, prefs, OrdersRepository(api, prefs, tokens, json), SupportRepository(api, json, context), json,
        )
        // The signup sends the first code and records when it was sent. Until the clock moves 45
        // s, any resend falls in the server's cooldown.
        runBlocking { repository.signup("Sara", EMAIL, "secret123", null, null) }
    }

    @After
    fun tearDown() {
        Dispatchers.resetMain()
        backend.stop()
        // Runs in @After, before the TemporaryFolder rule deletes the folder, so the store's
        // writes have ended by then.
        folder.close()
    }

    private fun screen() = OtpViewModel(SavedStateHandle(mapOf("email" to EMAIL)), repository)

    /**
     * Waits in real time, not virtual time, because the HTTP calls run on other threads. It polls
     * every 10 ms while loading or resendLoading is set, for at most 10 s, and returns the state
     * even if that time runs out.
     */
    private fun OtpViewModel.settle(): OtpUiState {
        val end = System.currentTimeMillis() + 10_000
        while ((state.value.loading || state.value.resendLoading) && System.currentTimeMillis() < end) Thread.sleep(10)
        return state.value
    }

    @Test
    fun codeKeepsFourDigitsAndVerifiesByItselfWhenFull() {
        val real = backend.lastCodeFor(EMAIL)!!
        // A code of the same length that is sure to differ from the real one.
        val wrong = if (real == "1234") "4321" else "1234"
        val vm = screen()
        // Letters and dashes are dropped. Three digits do not start verification, so loading stays
        // false.
        vm.onCodeChange("1a2-3")
        assertEquals("123", vm.state.value.code)
        assertFalse(vm.state.value.loading)
        // If wrong is "4321", the input "43x2199" keeps the digits 432199, which are cut to their
        // first four, 4321. That full code verifies by itself and is refused with OTP_MISMATCH,
        // and it stays in the field.
        vm.onCodeChange(wrong.take(2) + "x" + wrong.drop(2) + "99")
        val refused = vm.settle()
        assertEquals(wrong to ErrorCode.OTP_MISMATCH, refused.code to refused.errorCode)
        // Editing the code clears the earlier error.
        vm.onCodeChange(real.take(3))
        assertEquals(null, vm.state.value.errorCode)
        vm.onCodeChange(real)
        assertTrue(vm.settle().success)
    }

    @Test
    fun resendWaitsForTheCountdownThenTakesTheServersCooldown() {
        val vm = screen()
        // The countdown starts at 60 seconds.
        assertEquals(60, vm.state.value.secondsLeft)
        main.advanceTimeBy(59_000)
        main.runCurrent()
        assertEquals(1, vm.state.value.secondsLeft)
        // With one second left, resend does nothing, so resendLoading stays false.
        vm.resend()
        assertFalse(vm.state.value.resendLoading)

        main.advanceTimeBy(1_000)
        main.runCurrent()
        assertEquals(0, vm.state.value.secondsLeft)
        vm.resend()
        // At zero, the resend reaches the server. The server refuses with OTP_COOLDOWN because its
        // clock has not moved since the signup mail, so that mail is still the only one.
        assertEquals(ErrorCode.OTP_COOLDOWN, vm.settle().errorCode)
        assertEquals(1, backend.sentMails().size)

        // With the clock moved 45 s, the remaining wait is sentAt + 45 000 − now = 0, so the next
        // resend is sent.
        now.addAndGet(45_000)
        vm.resend()
        val resent = vm.settle()
        // The countdown restarts from the server's cooldownSeconds, which is 45, not from 60.
        assertEquals(null to 45, resent.errorCode to resent.secondsLeft)
        assertEquals(2, backend.sentMails().size)
        main.advanceTimeBy(45_000)
        main.runCurrent()
        assertEquals(0, vm.state.value.secondsLeft)
    }

    companion object {
        const val EMAIL = "otp@example.com"
    }
}

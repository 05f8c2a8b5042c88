/*
 * Drives AdminUserDetailsViewModel against a live backend. The view model takes userId from a
 * SavedStateHandle and gets an ApiService holding either the admin's or a normal user's token.
 * Probe wraps one view model: it collects the view model's toasts in its own scope, and next runs
 * one action and waits for that action's toast. The tests cover the ban and unban round trip,
 * including how it changes the banned user's login, and the toasts for a missing user, a caller
 * who is not an admin, an unreachable server and a non-numeric id.
 */
package com.galrerix.app.ui.admin

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.galrerix.app.AppJourney.Companion.ADMIN_EMAIL
import com.galrerix.app.AppJourney.Companion.PASSWORD
import com.galrerix.app.StandInHttp
import com.galrerix.app.data.repository.standInApi
import com.galrerix.app.data.repository.waitOnMain
import com.galrerix.app.di.NetworkModule
import com.galrerix.stubs.backend.StandInBackend
import com.galrerix.stubs.host.HostRunner
import java.net.ServerSocket
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(application = Application::class)
class AdminUserDetailsViewModelTest {

    private val backend = StandInBackend(adminEmails = listOf(ADMIN_EMAIL)).start()
    private val http = StandInHttp(backend.baseUrl)
    private val admin = http.adminToken(backend)
    /**
     * Holds the id that createVerifiedAccount returns. Probe accepts Any and passes the id on as
     * text, as a navigation argument would arrive.
     */
    private val lina = backend.createVerifiedAccount("Lina", "lina@example.com", PASSWORD)

    /**
     * baseUrl defaults to the live backend. A caller can point it at a port where nothing listens.
     */
    private inner class Probe(userId: Any, token: String?, baseUrl: String = backend.baseUrl) {
        val vm = AdminUserDetailsViewModel(
            SavedStateHandle(mapOf("userId" to userId.toString())), standInApi(baseUrl, token), NetworkModule.provideJson(),
        )
        val toasts = mutableListOf<AdminUserToast>()
        val state get() = vm.state.value

        init {
            // Collection runs in viewModelScope on the main dispatcher, so toasts are only
            // gathered while the main looper is being run, as waitOnMain does.
            vm.viewModelScope.launch { vm.toasts.collect { toasts += it } }
        }

        // Takes the toast count before the action, then waits for a newer toast and for
        // isActionInProgress to clear. That way state read afterwards reflects the action's end,
        // and the newest toast is returned.
        fun next(action: AdminUserDetailsViewModel.() -> Unit): AdminUserToast {
            val before = toasts.size
            vm.action()
            waitOnMain("a toast") { toasts.size > before && !state.isActionInProgress }
            return toasts.last()
        }
    }

    @After
    fun stop() = backend.stop()

    /**
     * Tries Lina's login over raw HTTP and returns the reply's "error" member as text, which reads
     * "null" when the reply carries no error.
     */
    private fun linaLoginError() =
        http.reply("POST", "auth/login", body = """{"email":"lina@example.com","password":"$PASSWORD"}""")["error"].toString()

    @Test
    fun banThenUnbanToastAndReloadTheDetails() {
        val p = Probe(lina, admin)
        waitOnMain("loaded") { p.state.details != null }
        // A reason made only of spaces still bans, and the reloaded details show banReason as
        // null.
        assertEquals(AdminUserToast.Success("تم حظر المستخدم"), p.next { banUser("   ") })
        waitOnMain("reloaded") { p.state.details?.user?.isBanned == true }
        assertNull(p.state.details!!.user.banReason)
        p.next { banUser("Spam orders") }
        waitOnMain("reason") { p.state.details?.user?.banReason == "Spam orders" }
        // The banned account is refused at login with USER_BANNED. The message is shown if the
        // assertion fails.
        assertTrue(linaLoginError(), "USER_BANNED" in linaLoginError())
        assertEquals(AdminUserToast.Success("تم فك الحظر"), p.next { unbanUser() })
        waitOnMain("unbanned") { p.state.details?.user?.isBanned == false }
        // After the unban, Lina can log in again.
        assertEquals("null", linaLoginError())
    }

    @Test
    fun failuresToastTheServerMessageOrAFallbackAndInvalidIdsSendNothing() {
        // 999 matches no account on this backend, so loading, banning and unbanning all fail with
        // the server's "No such user" message.
        val missing = Probe(999, admin)
        waitOnMain("load error") { missing.state.error != null }
        assertEquals("No such user", missing.state.error)
        assertEquals(AdminUserToast.Error("No such user"), missing.next { banUser("x") })
        assertEquals(AdminUserToast.Error("No such user"), missing.next { unbanUser() })

        // With a normal user's token, the server answers "Admins only", and Lina stays unbanned,
        // as the next line checks.
        val notAdmin = Probe(lina, http.logIn("lina@example.com"))
        assertEquals(AdminUserToast.Error("Admins only"), notAdmin.next { banUser("x") })
        assertEquals("null", linaLoginError())

        // Binds a free port and closes it at once, so nothing listens there and every request
        // fails to connect. The toasts and the load error then fall back to fixed texts.
        val closedPort = ServerSocket(0).use { it.localPort }
        val offline = Probe(lina, admin, "http://127.0.0.1:$closedPort/api/v1/")
        assertEquals(AdminUserToast.Error("تعذّر الحظر"), offline.next { banUser("x") })
        assertEquals(AdminUserToast.Error("تعذّر فك الحظر"), offline.next { unbanUser() })
        assertEquals("تعذّر التحميل", offline.state.error)

        // A userId that is not a number gives an error state as soon as the view model is built,
        // with loading off and nothing fetched.
        val invalid = Probe("abc", admin)
        assertEquals(AdminUserDetailsUiState(isLoading = false, error = "userId غير صالح"), invalid.state)
        invalid.vm.banUser("x")
        invalid.vm.unbanUser()
        // Leaves time for any request that was started to end, before checking that no toast came
        // and no action is in progress.
        Thread.sleep(300)
        waitOnMain("idle") { true }
        assertEquals(emptyList<AdminUserToast>(), invalid.toasts)
        assertFalse(invalid.state.isActionInProgress)
    }
}

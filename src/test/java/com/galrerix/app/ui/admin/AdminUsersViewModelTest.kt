/*
 * Checks that AdminUsersViewModel shows the results of the newest search even when an older search
 * answers later. An interceptor holds back only requests whose q is "omar", by 1.5 s, so the
 * "omar" search typed first answers after the "lina" search typed next. The test advances the main
 * looper's clock between the two queries, waits for Lina's result, then waits past the delay and
 * checks that the late answer did not replace it.
 */
package com.galrerix.app.ui.admin

import android.app.Application
import android.os.Looper
import com.galrerix.app.AppJourney.Companion.ADMIN_EMAIL
import com.galrerix.app.AppJourney.Companion.PASSWORD
import com.galrerix.app.StandInHttp
import com.galrerix.app.data.repository.standInApi
import com.galrerix.app.data.repository.waitOnMain
import com.galrerix.app.di.NetworkModule
import com.galrerix.stubs.backend.StandInBackend
import com.galrerix.stubs.host.HostRunner
import java.time.Duration
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(application = Application::class)
class AdminUsersViewModelTest {

    private val backend = StandInBackend(adminEmails = listOf(ADMIN_EMAIL)).start()
    private val admin = StandInHttp(backend.baseUrl).adminToken(backend)

    @After
    fun stop() = backend.stop()

    @Test
    fun aSlowOlderSearchNeverOverwritesTheNewerOne() {
        backend.createVerifiedAccount("Omar Haddad", "omar@example.com", PASSWORD)
        backend.createVerifiedAccount("Lina Saleh", "lina@example.com", PASSWORD)
        // The sleep runs on the calling thread before the request is sent, so only the "omar"
        // reply comes back late.
        val slowForOmar = Interceptor { chain ->
            if (chain.request().url.queryParameter("q") == "omar") Thread.sleep(1_500)
            chain.proceed(chain.request())
        }
        val vm = AdminUsersViewModel(standInApi(backend.baseUrl, admin, slowForOmar), NetworkModule.provideJson())
        fun names() = vm.state.value.users.map { it.name }
        // Three users at first: the admin and the two accounts made above.
        waitOnMain("all users") { names().size == 3 }
        val main = shadowOf(Looper.getMainLooper())
        listOf("omar", "lina").forEach {
            vm.onQueryChange(it)
            // Moves the paused main looper's clock 300 ms after each query, so main-thread work
            // scheduled within that time runs.
            main.idleFor(Duration.ofMillis(300))
        }
        waitOnMain("lina's results") { names() == listOf("Lina Saleh") && !vm.state.value.loading }
        // Waits past the 1.5 s delay so the "omar" reply has come back, then runs the main looper.
        // The list must still show only Lina.
        Thread.sleep(1_700)
        main.idle()
        assertEquals(listOf("Lina Saleh"), names())
    }
}

package com.galrerix.app.data.local

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.galrerix.app.ui.common.CurrencyKind
import com.galrerix.stubs.host.HostRunner
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Defaults of a fresh install, and clearing an account's data, over a real DataStore file. */
@RunWith(HostRunner::class)
@Config(application = Application::class)
class PreferencesStoreImplTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private fun store(name: String = "p") =
        PreferencesStoreImpl(PreferenceDataStoreFactory.create { File(tmp.root, "$name.preferences_pb") })

    private fun PreferencesStoreImpl.snapshot(): List<Any?> = runBlocking {
        listOf(
            language.first(), currentLanguage(), theme.first(), CurrencyKind.fromRaw(currency.first()),
            onboardingCompleted.first(), tutorialSeen.first(), firstSyncDone.first(), profileImageUri.first(),
            ordersJson.first(), withdrawalsJson.first(), recentSourcesJson.first(), supportMessagesJson.first(),
        )
    }

    @Test
    fun freshInstallReadsTheDefaults() {
        assertEquals(
            listOf("ar", "ar", "dark", CurrencyKind.USD, false, false, false, "", "[]", "[]", "[]", "[]"),
            store().snapshot(),
        )
    }

    @Test
    fun clearingAnAccountKeepsTheDeviceSettings() = runBlocking {
        val prefs = store()
        prefs.setLanguage("en")
        prefs.setTheme("light")
        prefs.setCurrency("SYP")
        prefs.setOnboardingCompleted(true)
        prefs.setTutorialSeen(true)
        prefs.setFirstSyncDone(true)
        prefs.setProfileImageUri("content://avatar.png")
        prefs.setOrdersJson("""[{"id":"1001"}]""")
        prefs.setWithdrawalsJson("""[{"id":"w-1"}]""")
        prefs.setRecentSourcesJson("""["Instagram"]""")
        prefs.setSupportMessagesJson("""[{"id":1}]""")
        prefs.clearAccountData()
        assertEquals(listOf("en", "en", "light", CurrencyKind.SYP, true, true, false, "", "[]", "[]", "[]", "[]"), prefs.snapshot())
    }
}

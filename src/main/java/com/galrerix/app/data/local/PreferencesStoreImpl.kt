/*
 * Persists app settings and account data, stored as JSON text, in a DataStore of preferences. Each
 * exposed Flow maps every DataStore snapshot to one key and substitutes a default when that key is
 * absent, so readers never see null. Setters write through edit, which applies each change as one
 * transactional update. The nullable JSON setters and clearAccountData delete keys rather than
 * store empty values, so later reads fall back to the same defaults the flows supply.
 */
package com.galrerix.app.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * PreferencesStore implementation backed by AndroidX DataStore<Preferences>.
 * All values are stored as primitive types.
 */
class PreferencesStoreImpl(
    private val dataStore: DataStore<Preferences>
) : PreferencesStore {

    // ── Keys ──────────────────────────────────────────────────────────────
    internal companion object {
        /**
         * The string names are the identifiers kept on disk, so renaming one leaves values already
         * saved under the old name unreachable. The companion is internal, so other code in the
         * same module can use these keys.
         */
        val KEY_ONBOARDING        = booleanPreferencesKey("onboarding_completed")
        val KEY_LANGUAGE          = stringPreferencesKey("language")
        val KEY_CURRENCY          = stringPreferencesKey("currency")
        val KEY_THEME             = stringPreferencesKey("theme")
        val KEY_PROFILE_IMG       = stringPreferencesKey("profile_image_uri")
        val KEY_TUTORIAL_SEEN     = booleanPreferencesKey("tutorial_seen")
        val KEY_ORDERS_JSON       = stringPreferencesKey("orders_json")
        val KEY_WITHDRAWALS_JSON  = stringPreferencesKey("withdrawals_json")
        val KEY_RECENT_SOURCES_JSON   = stringPreferencesKey("recent_sources_json")
        val KEY_SUPPORT_MESSAGES_JSON = stringPreferencesKey("support_messages_json")
        val KEY_FIRST_SYNC_DONE    = booleanPreferencesKey("first_sync_done")
    }

    // ── Flows ─────────────────────────────────────────────────────────────
    override val onboardingCompleted: Flow<Boolean>  = dataStore.data.map { it[KEY_ONBOARDING] ?: false }
    /**
     * The default is returned only while the key is unset. currentLanguage repeats "ar", so both
     * places must change together.
     */
    override val language: Flow<String>               = dataStore.data.map { it[KEY_LANGUAGE] ?: "ar" }
    override val currency: Flow<String>               = dataStore.data.map { it[KEY_CURRENCY] ?: "SAR" }
    override val theme: Flow<String>                  = dataStore.data.map { it[KEY_THEME] ?: "dark" }
    override val profileImageUri: Flow<String>        = dataStore.data.map { it[KEY_PROFILE_IMG] ?: "" }
    override val tutorialSeen: Flow<Boolean>          = dataStore.data.map { it[KEY_TUTORIAL_SEEN] ?: false }
    /**
     * An absent key reads as "[]", an empty JSON array. After a null set or clearAccountData, a
     * consumer therefore parses an empty list rather than failing on missing text.
     */
    override val ordersJson: Flow<String>             = dataStore.data.map { it[KEY_ORDERS_JSON] ?: "[]" }
    override val withdrawalsJson: Flow<String>        = dataStore.data.map { it[KEY_WITHDRAWALS_JSON] ?: "[]" }
    override val recentSourcesJson: Flow<String>      = dataStore.data.map { it[KEY_RECENT_SOURCES_JSON] ?: "[]" }
    override val supportMessagesJson: Flow<String>    = dataStore.data.map { it[KEY_SUPPORT_MESSAGES_JSON] ?: "[]" }
    /**
     * Reads false until set, and again after clearAccountData removes the key.
     */
    override val firstSyncDone: Flow<Boolean>         = dataStore.data.map { it[KEY_FIRST_SYNC_DONE] ?: false }

    // ── Setters ───────────────────────────────────────────────────────────
    override suspend fun setOnboardingCompleted(value: Boolean) { dataStore.edit { it[KEY_ONBOARDING] = value } }
    override suspend fun setLanguage(language: String)           { dataStore.edit { it[KEY_LANGUAGE] = language } }
    override suspend fun setCurrency(currency: String)           { dataStore.edit { it[KEY_CURRENCY] = currency } }
    override suspend fun setTheme(theme: String)                 { dataStore.edit { it[KEY_THEME] = theme } }
    override suspend fun setProfileImageUri(uri: String?)        { dataStore.edit(profileImageUriEdit(uri)) }
    override suspend fun setTutorialSeen(value: Boolean)         { dataStore.edit { it[KEY_TUTORIAL_SEEN] = value } }
    /**
     * A null argument removes the key, since a preferences entry cannot hold null; the next read
     * of ordersJson yields "[]". The three setters below follow the same rule for their own keys.
     */
    override suspend fun setOrdersJson(json: String?)            { dataStore.edit { if (json == null) { it.remove(KEY_ORDERS_JSON) } else { it[KEY_ORDERS_JSON] = json } } }
    override suspend fun setWithdrawalsJson(json: String?)       { dataStore.edit { if (json == null) { it.remove(KEY_WITHDRAWALS_JSON) } else { it[KEY_WITHDRAWALS_JSON] = json } } }
    override suspend fun setRecentSourcesJson(json: String?)     { dataStore.edit { if (json == null) { it.remove(KEY_RECENT_SOURCES_JSON) } else { it[KEY_RECENT_SOURCES_JSON] = json } } }
    override suspend fun setSupportMessagesJson(json: String?)   { dataStore.edit { if (json == null) { it.remove(KEY_SUPPORT_MESSAGES_JSON) } else { it[KEY_SUPPORT_MESSAGES_JSON] = json } } }
    override suspend fun setFirstSyncDone(value: Boolean)        { dataStore.edit { it[KEY_FIRST_SYNC_DONE] = value } }

    /**
     * All six removals run in one edit, so observers see them applied together. Onboarding,
     * language, currency, theme and tutorial flags are kept, so device settings survive an account
     * reset.
     */
    override suspend fun clearAccountData() {
        dataStore.edit {
            it.remove(KEY_ORDERS_JSON)
            it.remove(KEY_WITHDRAWALS_JSON)
            it.remove(KEY_RECENT_SOURCES_JSON)
            it.remove(KEY_SUPPORT_MESSAGES_JSON)
            it.remove(KEY_FIRST_SYNC_DONE)
            it.remove(KEY_PROFILE_IMG)
        }
    }

    /**
     * Suspends until DataStore delivers its current snapshot, then returns that single value. Use
     * it for a one-off read where collecting the language flow is not needed.
     */
    override suspend fun currentLanguage(): String =
        dataStore.data.map { it[KEY_LANGUAGE] ?: "ar" }.first()
}

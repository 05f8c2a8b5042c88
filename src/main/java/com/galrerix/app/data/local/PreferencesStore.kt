/*
 * Declares a contract for app settings: each value is read as a Flow and written through a
 * matching suspend setter, with several list-like records kept as JSON strings.
 */
package com.galrerix.app.data.local

import kotlinx.coroutines.flow.Flow

interface PreferencesStore {
    val theme: Flow<String>
    val language: Flow<String>
    val currency: Flow<String>
    val onboardingCompleted: Flow<Boolean>
    val firstSyncDone: Flow<Boolean>
    val profileImageUri: Flow<String?>
    /**
     * These values are plain JSON text, so callers must parse and serialize them themselves.
     */
    val recentSourcesJson: Flow<String?>
    val supportMessagesJson: Flow<String?>
    val withdrawalsJson: Flow<String?>
    val ordersJson: Flow<String?>
    val tutorialSeen: Flow<Boolean>

    suspend fun setTheme(theme: String)
    suspend fun setLanguage(language: String)
    suspend fun setCurrency(currency: String)
    suspend fun setOnboardingCompleted(value: Boolean)
    suspend fun setFirstSyncDone(value: Boolean)
    /**
     * The nullable parameter lets callers store null as well as a URI.
     */
    suspend fun setProfileImageUri(uri: String?)
    suspend fun setRecentSourcesJson(json: String?)
    suspend fun setSupportMessagesJson(json: String?)
    suspend fun setWithdrawalsJson(json: String?)
    suspend fun setOrdersJson(json: String?)
    suspend fun setTutorialSeen(value: Boolean)
    suspend fun clearAccountData()
    /**
     * Suspends and returns a single String, unlike the language Flow, which callers collect.
     */
    suspend fun currentLanguage(): String
}

/*
 * Keeps the access token, refresh token and user id in encrypted shared preferences and mirrors
 * sign-in state in a StateFlow. The flag is seeded at construction from whether an access token
 * exists, set true by save and false by clear; updateAccess and updateRefresh never change it.
 * Writes use apply, which returns without waiting for the disk write.
 */
package com.galrerix.app.data.local

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TokenStoreImpl(context: Context) : TokenStore {
    private val prefs: SharedPreferences

    private val _isAuthenticated = MutableStateFlow(false)
    override val isAuthenticated: StateFlow<Boolean> = _isAuthenticated.asStateFlow()

    init {
        // The application context is used so the key and preferences hold no Activity context.
        val masterKey = MasterKey.Builder(context.applicationContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        prefs = EncryptedSharedPreferences.create(
            context.applicationContext,
            FILE_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
        // A leftover access token counts as signed in even if the refresh token or user id is
        // missing.
        _isAuthenticated.value = prefs.contains(KEY_ACCESS)
    }

    override fun save(access: String, refresh: String, userId: Long) {
        prefs.edit()
            .putString(KEY_ACCESS, access)
            .putString(KEY_REFRESH, refresh)
            .putLong(KEY_USER_ID, userId)
            .apply()
        _isAuthenticated.value = true
    }

    override fun updateAccess(access: String) {
        prefs.edit().putString(KEY_ACCESS, access).apply()
    }

    override fun updateRefresh(refresh: String) {
        prefs.edit().putString(KEY_REFRESH, refresh).apply()
    }

    override fun accessToken(): String? = prefs.getString(KEY_ACCESS, null)

    override fun refreshToken(): String? = prefs.getString(KEY_REFRESH, null)

    // Non-positive ids (including the -1 default) mean no user is stored.
    override fun userId(): Long? = prefs.getLong(KEY_USER_ID, -1L).takeIf { it > 0 }

    override fun clear() {
        // This removes every key in the file, not only the three token keys.
        prefs.edit().clear().apply()
        _isAuthenticated.value = false
    }

    private companion object {
        /**
         * Changing the file name or any key leaves values stored under the old names unreadable.
         */
        const val FILE_NAME = "galrerix_secure_prefs"
        const val KEY_ACCESS = "access_token"
        const val KEY_REFRESH = "refresh_token"
        const val KEY_USER_ID = "user_id"
    }
}

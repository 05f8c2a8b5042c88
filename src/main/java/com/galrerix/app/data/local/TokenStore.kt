/*
 * Declares storage for an access token, a refresh token and a user id, plus an observable
 * authentication flag.
 */
package com.galrerix.app.data.local

import kotlinx.coroutines.flow.StateFlow

interface TokenStore {
    val isAuthenticated: StateFlow<Boolean>
    fun save(access: String, refresh: String, userId: Long)
    fun updateAccess(access: String)
    fun updateRefresh(refresh: String)
    fun accessToken(): String?
    fun refreshToken(): String?
    fun userId(): Long?
    fun clear()
}

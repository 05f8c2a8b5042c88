package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Tokens issued by login, OTP verification and refresh; the user may be left out.
 */
@Serializable
data class AuthResponse(
    val accessToken: String,
    val refreshToken: String,
    val user: UserDto? = null,
)

/*
 * Serializable payload whose refresh token may be left out, defaulting to null.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LogoutRequest(val refreshToken: String? = null)

/*
 * Serializable body holding the current and the replacement password.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(
    val currentPassword: String,
    val newPassword: String
)

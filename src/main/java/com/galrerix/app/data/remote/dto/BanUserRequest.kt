package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Request body for banning a user.
 */
@Serializable
data class BanUserRequest(
    val reason: String? = null
)

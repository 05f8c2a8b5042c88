package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Response after banning a user.
 */
@Serializable
data class BanUserResponse(
    val message: String,
    val userId: Long,
    val banReason: String? = null
)

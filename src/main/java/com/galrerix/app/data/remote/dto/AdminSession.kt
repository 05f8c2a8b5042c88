package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * One signed-in session of a user, as the admin user details list it. Only id is required.
 */
@Serializable
data class AdminSession(
    val id: Long,
    val deviceInfo: String? = null,
    val ip: String? = null,
    val createdAt: String? = null,
    val lastUsedAt: String? = null,
)

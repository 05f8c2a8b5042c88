package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * A support thread as the admin console lists it: the thread with its user. Only id and userId
 * are required.
 */
@Serializable
data class AdminThreadDto(
    val id: Long,
    val userId: Long,
    val userName: String? = null,
    val userEmail: String? = null,
    val storeName: String? = null,
    val lastMessageAt: String? = null,
    val lastMessagePreview: String? = null,
    val unreadForAdmin: Int = 0,
    val status: String = "open",
)

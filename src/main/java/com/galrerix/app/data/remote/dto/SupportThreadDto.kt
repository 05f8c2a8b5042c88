/*
 * Serializable record of one support thread; every field except id has a default, so JSON that
 * lacks those keys still decodes.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportThreadDto(
    val id: Long,
    val userId: Long? = null,
    val lastMessageAt: String? = null,
    val lastMessagePreview: String? = null,
    val unreadForUser: Int = 0,
    val unreadForAdmin: Int = 0,
    val status: String = "open",
)

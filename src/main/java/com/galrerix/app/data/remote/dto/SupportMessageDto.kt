package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/** A single message in a support thread. */
@Serializable
data class SupportMessageDto(
    val id: Long,
    val threadId: Long,
    val fromAdmin: Boolean,
    val body: String? = null,
    val imageUrl: String? = null,
    val deliveredAt: String? = null,
    val readAt: String? = null,
    val createdAt: String,
)

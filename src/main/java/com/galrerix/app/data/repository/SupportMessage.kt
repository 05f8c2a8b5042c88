/*
 * Models one serializable support chat message: who sent it, its text or image, and its delivery
 * status.
 */
package com.galrerix.app.data.repository

import kotlinx.serialization.Serializable

/**
 * When createdAt is absent, it takes the clock at construction, so decoding data without it stamps
 * the decode time.
 */
@Serializable
data class SupportMessage(
    val id: Long,
    val threadId: Long = 0L,
    val text: String = "",
    val imageUrl: String? = null,
    val fromUser: Boolean,
    val createdAt: Long = System.currentTimeMillis(),
    val status: SupportMessageStatus = SupportMessageStatus.SENT,
    val pendingId: String? = null,
)

/*
 * Serializable payload pairing a thread id with its list of messages.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportPollResponse(
    val threadId: Long,
    val messages: List<SupportMessageDto>,
)

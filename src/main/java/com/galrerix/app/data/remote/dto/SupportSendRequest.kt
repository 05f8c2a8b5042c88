/*
 * Serializable request with optional text, image URL and thread id, each defaulting to null.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportSendRequest(
    val text: String? = null,
    val imageUrl: String? = null,
    val threadId: Long? = null,
)

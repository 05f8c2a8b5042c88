/*
 * Serializable model of a support upload reply, holding one url string.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportUploadResponse(
    val url: String,
)

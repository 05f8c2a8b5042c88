/*
 * Decodes a reply with a message and an email; a missing ttlMinutes or cooldownSeconds becomes
 * null.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OtpSentResponse(
    val message: String,
    val email: String,
    val ttlMinutes: Int? = null,
    val cooldownSeconds: Int? = null,
)

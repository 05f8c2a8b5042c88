/*
 * Wraps one support message for serialization as an object whose only key is message.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportMessageEnvelope(val message: SupportMessageDto)

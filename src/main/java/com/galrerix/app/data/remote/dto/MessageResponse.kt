package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * A plain acknowledgement carrying only a message.
 */
@Serializable
data class MessageResponse(val message: String)

/*
 * Serializable payload of client id, amount and optional note; clientId is read and written under
 * the JSON key client_id.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WithdrawalCreateRequest(
    @SerialName("client_id")
    val clientId: String,
    val amount: Double,
    val note: String? = null,
)

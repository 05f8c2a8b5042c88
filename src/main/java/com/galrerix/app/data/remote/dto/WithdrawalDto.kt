/*
 * Serializable withdrawal record; every property has a default, so input lacking a key still
 * decodes.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WithdrawalDto(
    val id: Long = 0,
    val clientId: String? = null,
    val amount: Double = 0.0,
    val note: String? = null,
    val createdAt: String? = null,
)

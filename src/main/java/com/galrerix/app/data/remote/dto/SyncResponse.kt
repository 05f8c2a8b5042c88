/*
 * Serializable sync reply of orders and withdrawals; a missing serverTime decodes as null.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SyncResponse(
    val orders: List<OrderDto>,
    val withdrawals: List<WithdrawalDto>,
    val serverTime: String? = null,
)

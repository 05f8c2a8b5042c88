package com.galrerix.app.data.repository

import kotlinx.serialization.Serializable

/**
 * A recorded payout from the profit balance. Decoding without note or createdAt yields an empty
 * note and the decode time.
 */
@Serializable
data class Withdrawal(
    val id: String,
    val amount: Double,
    val note: String = "",
    val createdAt: Long = System.currentTimeMillis()
)

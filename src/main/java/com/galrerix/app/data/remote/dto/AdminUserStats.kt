/*
 * Per-user order, revenue, profit and withdrawal totals, where every field falls back to zero when
 * its JSON key is absent.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AdminUserStats(
    val ordersTotal: Int = 0,
    val ordersDelivered: Int = 0,
    val ordersPending: Int = 0,
    val revenue: Double = 0.0,
    val profit: Double = 0.0,
    val withdrawalsTotal: Int = 0,
    val withdrawalsAmount: Double = 0.0
)

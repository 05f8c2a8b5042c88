/*
 * Holds one serializable order record with its cost, sale price, status and creation time, and
 * derives profit from the two prices.
 */
package com.galrerix.app.data.repository

import com.galrerix.app.ui.common.OrderStatus
import kotlinx.serialization.Serializable

@Serializable
data class StoredOrder(
    val id: String,
    val customer: String,
    val productName: String,
    val source: String,
    val rawCost: Double,
    val sellPrice: Double,
    val status: OrderStatus = OrderStatus.DELIVERED,
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Profit has no backing field, so it is recomputed on each read and not serialized; rawCost
     * 12.5 and sellPrice 20.0 give 7.5, and a price below cost gives a negative value.
     */
    val profit: Double get() = sellPrice - rawCost
}

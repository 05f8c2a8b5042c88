/*
 * Holds one order's buyer, product, source, sell price, raw cost and status; createdAt defaults to
 * 0 and channel to WHATSAPP when omitted.
 */
package com.galrerix.app.ui.dashboard

import com.galrerix.app.ui.common.OrderChannel
import com.galrerix.app.ui.common.OrderStatus

data class RecentOrder(
    val id: String,
    val customer: String,
    val productName: String,
    val source: String,
    val sellPrice: Double,
    val rawCost: Double,
    val status: OrderStatus,
    val createdAt: Long = 0L,
    val channel: OrderChannel = OrderChannel.WHATSAPP
)

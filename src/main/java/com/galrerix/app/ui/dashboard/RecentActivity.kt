/*
 * Defines one dashboard feed entry that is either an order or a withdrawal. Both kinds share an id
 * and a createdAt timestamp, so the view model can merge and sort them in one list.
 */
package com.galrerix.app.ui.dashboard

import com.galrerix.app.ui.common.OrderChannel
import com.galrerix.app.ui.common.OrderStatus

sealed class RecentActivity {
    abstract val id: String
    abstract val createdAt: Long

    data class Order(
        override val id: String,
        val customer: String,
        val productName: String,
        val source: String,
        val sellPrice: Double,
        val rawCost: Double,
        val status: OrderStatus,
        override val createdAt: Long,
        val channel: OrderChannel = OrderChannel.WHATSAPP
    ) : RecentActivity()

    data class WithdrawalActivity(
        override val id: String,
        val amount: Double,
        val note: String,
        override val createdAt: Long
    ) : RecentActivity()
}

package com.galrerix.app.ui.common

import kotlinx.serialization.Serializable

/**
 * An order's delivery state. Stored orders serialise it by constant name.
 */
@Serializable
enum class OrderStatus { NEW, PROCESSING, SHIPPING, DELIVERED, CANCELLED, RETURNED }

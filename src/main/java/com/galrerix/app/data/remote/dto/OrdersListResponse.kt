/*
 * Decodes a body whose required orders field holds a list of OrderDto.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrdersListResponse(val orders: List<OrderDto>)

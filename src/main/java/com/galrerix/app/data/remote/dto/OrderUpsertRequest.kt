/*
 * Serializable JSON body carrying one order's customer, product, cost, status and channel fields,
 * with @SerialName mapping camelCase properties to snake_case keys.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only clientId, customerName and productName are required; with kotlinx.serialization's default
 * encodeDefaults=false, fields left at their defaults (qty 1, zero costs, "delivered", "whatsapp")
 * are omitted from the JSON.
 */
@Serializable
data class OrderUpsertRequest(
    @SerialName("client_id") val clientId: String,
    @SerialName("customer_name") val customerName: String,
    @SerialName("customer_phone") val customerPhone: String? = null,
    @SerialName("customer_address") val customerAddress: String? = null,
    @SerialName("product_name") val productName: String,
    val qty: Int = 1,
    @SerialName("sell_price") val sellPrice: Double = 0.0,
    @SerialName("product_cost") val productCost: Double = 0.0,
    val shipping: Double = 0.0,
    val packaging: Double = 0.0,
    val extra: Double = 0.0,
    val status: String = "delivered",
    val channel: String = "whatsapp",
    val source: String = "",
    val notes: String? = null
)

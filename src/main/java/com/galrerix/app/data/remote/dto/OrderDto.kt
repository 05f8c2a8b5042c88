/*
 * Holds one order as a kotlinx-serializable record of customer, product, quantity, price, cost,
 * status and channel, with orderDate and createdAt kept as nullable strings.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input missing any key: for example, an absent
 * qty becomes 1 and an absent status becomes delivered.
 */
@Serializable
data class OrderDto(
    val id         : Long   = 0,
    val clientId   : String? = null,
    val refCode    : String? = null,
    val customer   : String = "",
    val phone      : String? = null,
    val address    : String? = null,
    val productName: String = "",
    val qty        : Int    = 1,
    val sellPrice  : Double = 0.0,
    val rawCost    : Double = 0.0,
    val shipping   : Double = 0.0,
    val packaging  : Double = 0.0,
    val extra      : Double = 0.0,
    val status     : String = "delivered",
    val channel    : String = "whatsapp",
    val source     : String = "",
    val orderDate  : String? = null,
    val notes      : String? = null,
    val createdAt  : String? = null
)

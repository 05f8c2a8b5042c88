package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Wraps one order, matching a JSON object keyed by "order".
 */
@Serializable
data class OrderEnvelope(val order: OrderDto)

package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Admin request to put a user on a plan for a number of days; billingCycle is "monthly" or
 * "yearly".
 */
@Serializable
data class ActivatePlanRequest(
    val planId: String,
    val durationDays: Int,
    val billingCycle: String,
)

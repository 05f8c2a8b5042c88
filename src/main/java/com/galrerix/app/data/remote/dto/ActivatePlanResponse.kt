package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The plan now active for the user and when it ends.
 */
@Serializable
data class ActivatePlanResponse(
    val planId: String,
    val endsAt: String,
)

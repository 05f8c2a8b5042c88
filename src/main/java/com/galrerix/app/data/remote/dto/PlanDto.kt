/*
 * Holds one plan's Arabic and English names and features, monthly and yearly prices, and optional
 * limits.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Nullable fields default to null, so JSON without them still decodes.
 */
@Serializable
data class PlanDto(
    val id: String,
    val nameAr: String,
    val nameEn: String,
    val priceMonthly: Double,
    val priceYearly: Double,
    val maxOrdersPerMonth: Int? = null,
    val maxProducts: Int? = null,
    val featuresAr: String? = null,
    val featuresEn: String? = null,
)

package com.galrerix.app.ui.pricing

/**
 * isPopular stays false unless a plan sets it.
 */
internal data class Plan(
    val key: String,
    val nameRes: Int,
    val monthlyPrice: Int,
    val yearlyPrice: Int,
    val features: List<Int>,
    val isPopular: Boolean = false
)

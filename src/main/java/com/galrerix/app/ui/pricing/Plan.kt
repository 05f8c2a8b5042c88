package com.galrerix.app.ui.pricing

/**
 * Private to this file; isPopular stays false unless a plan sets it.
 */
private data class Plan(
    val key: String,
    val nameRes: Int,
    val monthlyPrice: Int,
    val yearlyPrice: Int,
    val features: List<Int>,
    val isPopular: Boolean = false
)

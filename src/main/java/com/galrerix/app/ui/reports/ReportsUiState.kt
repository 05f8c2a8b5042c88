/*
 * Immutable snapshot of report totals and ranked lists, with zero and empty defaults.
 */
package com.galrerix.app.ui.reports

data class ReportsUiState(
    val netProfit: Double = 0.0,
    val totalRevenue: Double = 0.0,
    val totalCost: Double = 0.0,
    val orderCount: Int = 0,
    val monthlyHistory: List<Float> = emptyList(),
    val topSources: List<TopSource> = emptyList(),
    val topProducts: List<TopProductRow> = emptyList(),
)

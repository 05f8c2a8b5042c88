/*
 * Holds one immutable snapshot of the dashboard. Every field defaults to empty, zero, null or
 * false, so DashboardUiState() is a usable blank state.
 */
package com.galrerix.app.ui.dashboard

data class DashboardUiState(
    val displayName: String = "",
    val avatarUrl: String? = null,
    val dailyProfit: Double = 0.0,
    val monthlyProfit: Double = 0.0,
    val totalProfit: Double = 0.0,
    val totalWithdrawn: Double = 0.0,
    val availableBalance: Double = 0.0,
    val totalOrders: Int = 0,
    val dailyProfitHistory: List<Float> = emptyList(),
    val recentActivity: List<RecentActivity> = emptyList(),
    val isLoading: Boolean = false,
)

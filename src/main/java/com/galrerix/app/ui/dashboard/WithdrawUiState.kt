/*
 * Holds profit, withdrawn total and available balance, all zero by default.
 */
package com.galrerix.app.ui.dashboard

data class WithdrawUiState(
    val totalProfit: Double = 0.0,
    val totalWithdrawn: Double = 0.0,
    val availableBalance: Double = 0.0
)

/*
 * Derives report figures from the repository's orders. The init block collects the orders flow on
 * viewModelScope, and each emission calls recompute. recompute rebuilds the whole ReportsUiState
 * and replaces the value exposed through the read-only state.
 */
package com.galrerix.app.ui.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.repository.OrdersRepository
import com.galrerix.app.ui.common.OrderStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@HiltViewModel
class ReportsViewModel @Inject constructor(
    private val ordersRepository: OrdersRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ReportsUiState())
    val state: StateFlow<ReportsUiState> = _state.asStateFlow()

    init {
        ordersRepository.orders
            .onEach { recompute() }
            .launchIn(viewModelScope)
    }

    private fun recompute() {
        // Reads the repository's current value, not the emitted one; revenue, cost and product
        // rankings use delivered orders only.
        val orders = ordersRepository.orders.value
        val delivered = orders.filter { it.status == OrderStatus.DELIVERED }

        val totalRev = delivered.sumOf { it.sellPrice }
        val totalCost = delivered.sumOf { it.rawCost }
        val net = totalRev - totalCost

        // Top sources by profit
        val sourceMap = ordersRepository.profitsBySource()
        // Floored at 1.0 so the division never hits zero; sources at 30 and 10 give a divisor of
        // 40, so their shares are 0.75 and 0.25.
        val totalSourceProfit = sourceMap.values.sum().coerceAtLeast(1.0)
        // Only the five highest-profit sources are kept, and each pct is clamped to 0..1, so a
        // negative profit shows as 0.
        val sources = sourceMap.entries
            .sortedByDescending { it.value }
            .take(5)
            .map { (name, profit) ->
                TopSource(name = name, profit = profit, pct = (profit / totalSourceProfit).toFloat().coerceIn(0f, 1f))
            }

        // Top products by profit
        val productMap = delivered
            .groupBy { it.productName.trim() }
            .mapValues { (_, list) -> Pair(list.size, list.sumOf { it.profit }) }
        // Grouping by trimmed name merges names that differ only in surrounding spaces; first
        // holds units sold, second holds summed profit.
        val topProducts = productMap.entries
            .sortedByDescending { it.value.second }
            .take(5)
            .map { (name, pair) -> TopProductRow(name = name, sold = pair.first, profit = pair.second) }

        // Monthly history: twelve zero values
        val monthly = List(12) { 0f }

        // orderCount counts every order whatever its status, unlike the delivered-only totals.
        _state.value = ReportsUiState(
            netProfit = net,
            totalRevenue = totalRev,
            totalCost = totalCost,
            orderCount = orders.size,
            monthlyHistory = monthly,
            topSources = sources,
            topProducts = topProducts,
        )
    }
}

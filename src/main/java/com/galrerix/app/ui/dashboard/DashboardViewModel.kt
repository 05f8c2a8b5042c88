/*
 * Builds the dashboard screen state from the user profile and the order and withdrawal streams,
 * all exposed as one StateFlow. On creation it shows the cached user right away and then fetches a
 * fresh profile in a coroutine. It also subscribes to the orders and withdrawals flows and
 * recomputes profit totals and the recent activity feed whenever either emits. Both paths write to
 * the same state through copy, so each update keeps the fields the other path set.
 */
package com.galrerix.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.local.PreferencesStore
import com.galrerix.app.data.repository.OrdersRepository
import com.galrerix.app.data.repository.StoredOrder
import com.galrerix.app.data.repository.UserRepository
import com.galrerix.app.data.repository.Withdrawal
import com.galrerix.app.domain.util.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val ordersRepository: OrdersRepository,
    private val preferencesStore: PreferencesStore
) : ViewModel() {

    /**
     * Single mutable source of truth. Every write reads the current value and copies it, so a
     * profile update never clears the totals and a totals update never clears the profile.
     */
    private val _state = MutableStateFlow(DashboardUiState())
    val state: StateFlow<DashboardUiState> = _state.asStateFlow()

    /**
     * Profile loading starts before the flow subscription. Both run independently and may finish
     * in either order.
     */
    init {
        loadUser()
        observeOrdersAndWithdrawals()
    }

    private fun loadUser() {
        // Show the cached user first, then refresh it from the server.
        val cached = userRepository.currentUser.value
        if (cached != null) {
            // A null or blank store name falls back to the user's name. For example, storeName "
            // " shows the name instead.
            val store = cached.storeName?.takeIf { it.isNotBlank() } ?: cached.name
            _state.value = _state.value.copy(
                displayName = store,
                avatarUrl = cached.avatarUrl
            )
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            // force = true asks for a server refresh even when a cached user exists. On any
            // non-success result only the spinner is cleared, so the cached name and avatar stay
            // on screen.
            when (val result = userRepository.getMe(force = true)) {
                is Result.Success -> {
                    val user = result.data
                    val store = user.storeName?.takeIf { it.isNotBlank() } ?: user.name
                    _state.value = _state.value.copy(
                        displayName = store,
                        avatarUrl = user.avatarUrl,
                        isLoading = false
                    )
                }
                else -> {
                    _state.value = _state.value.copy(isLoading = false)
                }
            }
        }
    }

    private fun observeOrdersAndWithdrawals() {
        // combine emits only after both flows have produced a first value, then again on every
        // later emission of either one, each time with the latest pair.
        combine(
            ordersRepository.orders,
            ordersRepository.withdrawals
        ) { orders, withdrawals ->
            recompute(orders, withdrawals)
        }.launchIn(viewModelScope)
    }

    /**
     * The two lists feed only the activity feed. The profit figures, balance, order count and
     * 14-day history are read from separate repository calls at the moment either list changes.
     */
    private fun recompute(orders: List<StoredOrder>, withdrawals: List<Withdrawal>) {
        val orderItems = orders.map {
            RecentActivity.Order(
                id = it.id,
                customer = it.customer,
                productName = it.productName,
                source = it.source,
                sellPrice = it.sellPrice,
                rawCost = it.rawCost,
                status = it.status,
                createdAt = it.createdAt
            )
        }
        val withdrawalItems = withdrawals
            .map { RecentActivity.WithdrawalActivity(it.id, it.amount, it.note, it.createdAt) }

        // Orders and withdrawals are merged and sorted newest first, then cut to eight. With 5
        // orders and 10 withdrawals, only the 8 most recent of the 15 remain. On equal timestamps,
        // orders come first because the sort is stable and orders are placed first.
        val recent = (orderItems + withdrawalItems)
            .sortedByDescending { it.createdAt }
            .take(8)

        _state.value = _state.value.copy(
            dailyProfit = ordersRepository.dailyProfit(),
            monthlyProfit = ordersRepository.monthlyProfit(),
            totalProfit = ordersRepository.totalProfit(),
            totalWithdrawn = ordersRepository.totalWithdrawn(),
            availableBalance = ordersRepository.availableBalance(),
            totalOrders = ordersRepository.totalOrders(),
            dailyProfitHistory = ordersRepository.dailyProfitHistory(days = 14),
            recentActivity = recent
        )
    }
}

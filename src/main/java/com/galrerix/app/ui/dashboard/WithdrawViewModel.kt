package com.galrerix.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.repository.OrdersRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Withdrawal screen logic. Combines the live orders / withdrawals flows into a
 * single balance that updates whenever an order or withdrawal is recorded.
 * Totals are derived from the [OrdersRepository].
 */
@HiltViewModel
class WithdrawViewModel @Inject constructor(
    private val ordersRepository: OrdersRepository
) : ViewModel() {

    private val _state = MutableStateFlow(WithdrawUiState())
    val state: StateFlow<WithdrawUiState> = _state.asStateFlow()

    init {
        // The emitted values are ignored; totals are re-read from the repository whenever either
        // flow emits.
        combine(ordersRepository.orders, ordersRepository.withdrawals) { _, _ -> recompute() }
            .onEach { _state.value = it }
            .launchIn(viewModelScope)

        // Fills state now, since combine waits for both flows before its first value.
        _state.value = recompute()
    }

    /** Record a withdrawal. */
    fun withdraw(amount: Double, note: String) {
        // State is not touched here; it changes only when a repository flow emits.
        ordersRepository.addWithdrawal(amount, note)
    }

    private fun recompute() = WithdrawUiState(
        totalProfit = ordersRepository.totalProfit(),
        totalWithdrawn = ordersRepository.totalWithdrawn(),
        availableBalance = ordersRepository.availableBalance()
    )
}

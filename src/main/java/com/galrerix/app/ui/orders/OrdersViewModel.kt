/*
 * Exposes stored orders and a tutorial-seen flag to the orders screen, and forwards order deletion
 * and tutorial completion to the repository and preferences store. The repository already returns
 * a StateFlow, while the preference flow is turned into one here.
 */
package com.galrerix.app.ui.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.local.PreferencesStore
import com.galrerix.app.data.repository.OrdersRepository
import com.galrerix.app.data.repository.StoredOrder
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val ordersRepository: OrdersRepository,
    private val preferencesStore: PreferencesStore
) : ViewModel() {

    val orders: StateFlow<List<StoredOrder>> = ordersRepository.getOrders()

    /**
     * Collection starts at once and lasts as long as the view model; until the store emits, the
     * value reads true.
     */
    val tutorialSeen: StateFlow<Boolean> = preferencesStore.tutorialSeen
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    fun deleteOrder(orderId: String) {
        ordersRepository.deleteOrder(orderId)
    }

    /**
     * Runs in viewModelScope, so the write is cancelled if the view model is cleared before it
     * completes.
     */
    fun markTutorialSeen() {
        viewModelScope.launch { preferencesStore.setTutorialSeen(true) }
    }
}

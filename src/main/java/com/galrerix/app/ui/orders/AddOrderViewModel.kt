/*
 * Backs the add and edit order form. Setters replace an immutable form state held in a StateFlow,
 * and loadForEdit fills that state from a stored order. save writes the state through the
 * repository, either as an update or as a new order. Amount text is filtered to digits and one dot
 * as it is typed, and the form resets to blank after a successful save.
 */
package com.galrerix.app.ui.orders

import androidx.lifecycle.ViewModel
import com.galrerix.app.data.repository.OrdersRepository
import com.galrerix.app.data.repository.StoredOrder
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class AddOrderViewModel @Inject constructor(
    private val ordersRepository: OrdersRepository
) : ViewModel() {

    private val _form = MutableStateFlow(AddOrderFormState())
    val form: StateFlow<AddOrderFormState> = _form.asStateFlow()

    /**
     * Exposed straight from the repository, so the suggested sources come from its list and this
     * view model holds no copy.
     */
    val recentSources: StateFlow<List<String>> = ordersRepository.getRecentSources()

    fun loadForEdit(orderId: String) {
        val order = ordersRepository.getOrder(orderId) ?: return
        _form.value = AddOrderFormState(
            editingOrderId = order.id,
            customer = order.customer,
            productName = order.productName,
            source = order.source,
            rawCostText = if (order.rawCost % 1.0 == 0.0) order.rawCost.toInt().toString() else order.rawCost.toString(),
            sellPriceText = if (order.sellPrice % 1.0 == 0.0) order.sellPrice.toInt().toString() else order.sellPrice.toString()
        )
    }

    fun setCustomer(v: String) = update { it.copy(customer = v) }
    fun setProductName(v: String) = update { it.copy(productName = v) }
    fun setSource(v: String) = update { it.copy(source = v) }
    fun setRawCost(v: String) = update { it.copy(rawCostText = sanitizeNumber(v)) }
    fun setSellPrice(v: String) = update { it.copy(sellPriceText = sanitizeNumber(v)) }

    fun pickSource(source: String) = update { it.copy(source = source) }

    fun save(): Boolean {
        val s = _form.value
        // Both gates are checked again here, so a half-filled form is never written, and false
        // tells the caller nothing was saved.
        if (!s.canSave || !s.canProceedStep1) return false

        if (s.isEditMode) {
            // Copying the stored order keeps fields the form doesn't edit; if the order is gone
            // since loading, save fails.
            val existing = ordersRepository.getOrder(s.editingOrderId!!) ?: return false
            ordersRepository.updateOrder(
                existing.copy(
                    customer = s.customer.trim(),
                    productName = s.productName.trim(),
                    source = s.source.trim(),
                    rawCost = s.rawCost,
                    sellPrice = s.sellPrice
                )
            )
        } else {
            ordersRepository.addOrder(
                StoredOrder(
                    id = ordersRepository.nextOrderId(),
                    customer = s.customer.trim(),
                    productName = s.productName.trim(),
                    source = s.source.trim(),
                    rawCost = s.rawCost,
                    sellPrice = s.sellPrice
                )
            )
        }
        // The reset comes only after a write, so a failed save keeps the user's input.
        _form.value = AddOrderFormState()
        return true
    }

    private inline fun update(transform: (AddOrderFormState) -> AddOrderFormState) {
        _form.value = transform(_form.value)
    }

    /**
     * Keeps only digits and the first dot, e.g. "1,2.3.4a" becomes "12.34".
     */
    private fun sanitizeNumber(input: String): String {
        if (input.isEmpty()) return ""
        val sb = StringBuilder()
        var dotUsed = false
        for (c in input) {
            when {
                c.isDigit() -> sb.append(c)
                c == '.' && !dotUsed -> {
                    dotUsed = true
                    sb.append(c)
                }
            }
        }
        return sb.toString()
    }
}

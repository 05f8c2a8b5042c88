/*
 * Keeps the order form's raw text input and derives the amounts and the checks that gate each step
 * from it.
 */
package com.galrerix.app.ui.orders

data class AddOrderFormState(
    val editingOrderId: String? = null,
    val customer: String = "",
    val productName: String = "",
    val source: String = "",
    val rawCostText: String = "",
    val sellPriceText: String = ""
) {
    /**
     * Unparseable text such as "." becomes 0.0, so canSave stays false until the amount parses.
     */
    val rawCost: Double get() = rawCostText.toDoubleOrNull() ?: 0.0
    val sellPrice: Double get() = sellPriceText.toDoubleOrNull() ?: 0.0
    val profit: Double get() = sellPrice - rawCost
    val canProceedStep1 get() = customer.isNotBlank() && productName.isNotBlank() && source.isNotBlank()
    val canSave get() = rawCost > 0 && sellPrice > 0
    /**
     * A non-null id makes save update an existing order instead of adding one.
     */
    val isEditMode: Boolean get() = editingOrderId != null
}

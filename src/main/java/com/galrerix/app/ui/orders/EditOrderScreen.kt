/*
 * Reuses the add-order screen for editing by loading the order into its view model, and reruns the
 * load only when orderId changes.
 */
package com.galrerix.app.ui.orders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun EditOrderScreen(
    orderId: String,
    onBack: () -> Unit,
    viewModel: AddOrderViewModel = hiltViewModel()
) {
    LaunchedEffect(orderId) { viewModel.loadForEdit(orderId) }
    AddOrderScreen(onBack = onBack, viewModel = viewModel)
}

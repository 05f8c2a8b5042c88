/*
 * Keeps the products screen state in one StateFlow that starts with an empty list. Searches and
 * additions each replace the whole state with a modified copy.
 */
package com.galrerix.app.ui.products

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class ProductsViewModel @Inject constructor() : ViewModel() {

  private val _state = MutableStateFlow(
    ProductsUiState(
      products = initialProducts()
    )
  )
  val state: StateFlow<ProductsUiState> = _state.asStateFlow()

  fun onSearch(query: String) {
    _state.value = _state.value.copy(search = query)
  }

  fun addProduct(p: Product) {
    // New products go to the front, so the latest one added is listed first.
    _state.value = _state.value.copy(products = listOf(p) + _state.value.products)
  }

  fun filtered(): List<Product> {
    val q = state.value.search.trim()
    // A blank or whitespace-only search returns the full list unfiltered.
    if (q.isBlank()) return state.value.products
    // Case-insensitive substring match on the name, so "app" matches "Apple".
    return state.value.products.filter { it.name.contains(q, ignoreCase = true) }
  }

  private fun initialProducts(): List<Product> = emptyList()
}

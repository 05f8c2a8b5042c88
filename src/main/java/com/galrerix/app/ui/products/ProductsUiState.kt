/*
 * Snapshot of the products screen: search text, product list and loading flag.
 */
package com.galrerix.app.ui.products

data class ProductsUiState(
  val search: String = "",
  val products: List<Product> = emptyList(),
  val loading: Boolean = false
)

/*
 * Holds one product's cost, price and stock, with optional category and image.
 */
package com.galrerix.app.ui.products

data class Product(
  val id: String,
  val name: String,
  val category: String? = null,
  val cost: Double,
  val price: Double,
  val stock: Int,
  val sold: Int = 0,
  val imageUrl: String? = null
)

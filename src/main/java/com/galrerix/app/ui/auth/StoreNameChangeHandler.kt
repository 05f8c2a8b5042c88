/*
 * Forwards each new store-name text to AuthViewModel.onStoreNameChange as a plain (String) -> Unit
 * callback.
 */
package com.galrerix.app.ui.auth

class StoreNameChangeHandler(private val viewModel: AuthViewModel) : (String) -> Unit {
  override fun invoke(value: String) {
    viewModel.onStoreNameChange(value)
  }
}

/*
 * Forwards each new name text to AuthViewModel.onNameChange as a plain (String) -> Unit callback.
 */
package com.galrerix.app.ui.auth

class NameChangeHandler(private val viewModel: AuthViewModel) : (String) -> Unit {
  override fun invoke(value: String) {
    viewModel.onNameChange(value)
  }
}

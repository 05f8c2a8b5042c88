/*
 * Forwards each new email text to AuthViewModel.onEmailChange as a plain (String) -> Unit
 * callback.
 */
package com.galrerix.app.ui.auth

class EmailChangeHandler(private val viewModel: AuthViewModel) : (String) -> Unit {
  override fun invoke(value: String) {
    viewModel.onEmailChange(value)
  }
}

/*
 * Forwards each new password text to AuthViewModel.onPasswordChange as a plain (String) -> Unit
 * callback.
 */
package com.galrerix.app.ui.auth

class PasswordChangeHandler(private val viewModel: AuthViewModel) : (String) -> Unit {
  override fun invoke(value: String) {
    viewModel.onPasswordChange(value)
  }
}

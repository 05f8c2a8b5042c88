/*
 * Wraps AuthViewModel.submit as a no-argument () -> Unit, so each invocation triggers exactly one
 * submit call.
 */
package com.galrerix.app.ui.auth

class SubmitHandler(private val viewModel: AuthViewModel) : () -> Unit {
  override fun invoke() {
    viewModel.submit()
  }
}

/*
 * Routes each AuthEvent collected from a flow to a navigation callback: NavigateToOtp hands its
 * email to onNavigateToOtp, and NavigateToMain calls onNavigateToMain with no arguments.
 */
package com.galrerix.app.ui.auth

import kotlinx.coroutines.flow.FlowCollector

class AuthEventCollector(
  private val onNavigateToOtp: (String) -> Unit,
  private val onNavigateToMain: () -> Unit
) : FlowCollector<AuthEvent> {
  override suspend fun emit(event: AuthEvent) {
    when (event) {
      is AuthEvent.NavigateToOtp -> onNavigateToOtp(event.email)
      AuthEvent.NavigateToMain -> onNavigateToMain()
    }
  }
}

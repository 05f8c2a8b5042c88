/*
 * One-off navigation signals from auth: go to the OTP step with an email, or to main.
 */
package com.galrerix.app.ui.auth

sealed class AuthEvent {
  data class NavigateToOtp(val email: String) : AuthEvent()
  data object NavigateToMain : AuthEvent()
}

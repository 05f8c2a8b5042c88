/*
 * Immutable snapshot of the auth form: typed field values, per-field errors keyed by string, a
 * loading flag, and an optional error code and message.
 */
package com.galrerix.app.ui.auth

import com.galrerix.app.domain.util.ErrorCode

data class AuthUiState(
  val tab: AuthTab = AuthTab.Login,
  val name: String = "",
  val email: String = "",
  val storeName: String = "",
  val phone: String = "",
  val password: String = "",
  val errors: Map<String, String> = emptyMap(),
  val loading: Boolean = false,
  val errorCode: ErrorCode? = null,
  val errorMessage: String? = null
)

/*
 * Shows the auth error text as an object that is itself a composable lambda: invoke reads the held
 * AuthUiState, asks ErrorMapper.toMessage for text built from the fixed code and the state's
 * errorMessage, and draws it in StatusRed.
 */
package com.galrerix.app.ui.auth

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.ErrorMapper
import com.galrerix.app.ui.theme.StatusRed

/**
 * The code is fixed when the banner is built, so later changes to AuthUiState.errorCode do not
 * reach this text; only errorMessage is read live.
 */
class AuthErrorBanner(
  private val context: Context,
  private val code: ErrorCode,
  private val state: State<AuthUiState>
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // state.value is read inside the composable, so this text recomposes whenever errorMessage
    // changes.
    Text(
      ErrorMapper.toMessage(context, code, state.value.errorMessage),
      color = StatusRed,
      fontSize = 13.sp,
      modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)
    )
  }
}

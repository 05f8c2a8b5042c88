/*
 * Holds a replaceable composable for the empty sessions list, which SessionsCard on the user
 * details screen calls when a user has no sessions.
 */
package com.galrerix.app.ui.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrerix.app.ui.theme.appPalette

/**
 * The lambda calls appPalette() when invoked, so its colour follows the caller's theme. Since the
 * field is a var, a composition draws whatever lambda the field holds at that moment.
 */
object AdminComposables {
  /**
   * Holds one shared composable showing a fixed, centered placeholder line for the user details
   * screen.
   */
  object UserDetailsScreen {
    /**
     * Exposed as a plain static field for direct access.
     */
    @JvmField
    var noSessionsYet: @Composable () -> Unit = {
      Text(
        "لم يسجّل دخول بعد",
        color = appPalette().subtleText,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp)
      )
    }
  }
}

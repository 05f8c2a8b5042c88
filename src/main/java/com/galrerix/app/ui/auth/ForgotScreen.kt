/*
 * Renders the password-reset form inside the shared auth shell: an email field, a primary button,
 * then a centred back link. The email text lives in local composable state, so it survives
 * recomposition but not configuration changes, because it uses remember and not rememberSaveable.
 * The only exit wired up here is the back row, which hands control to the caller's onBack lambda.
 */
package com.galrerix.app.ui.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.outlined.Mail
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrerix.app.R

@Composable
fun ForgotScreen(onBack: () -> Unit) {
    var email by remember { mutableStateOf("") }
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    MobileAuthShell(
        title = stringResource(R.string.forgot_title),
        subtitle = stringResource(R.string.forgot_subtitle),
        false
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The label is upper-cased at runtime from the string resource, so translations need
            // not supply an upper-case form. Each keystroke writes back into email, which
            // recomposes the field with the new text.
            AuthField(
                label = stringResource(R.string.auth_field_email).uppercase(),
                value = email,
                onValueChange = { email = it },
                icon = Icons.Outlined.Mail,
                placeholder = "you@store.example",
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            )
            // This 2dp adds to the column's 14dp spacing on both sides, so the button sits 14 + 2
            // + 14 = 30dp below the field.
            Spacer(Modifier.size(2.dp))
            AuthPrimaryButton(
                text = stringResource(R.string.forgot_cta),
                onClick = { }
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Only this row is clickable, not the full-width box. The touch target is
                // therefore the icon and label plus 8dp horizontal and 4dp vertical padding.
                Row(
                    modifier = Modifier
                        .clickable(onClick = onBack)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The auto-mirrored arrow points right in left-to-right layouts and left in
                    // right-to-left ones. contentDescription is null because the text beside it
                    // already names the action.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = authSubtleText.copy(alpha = 0.6f)
                    )
                    Spacer(Modifier.size(6.dp))
                    // Uses the icon's colour at the same 0.6 alpha, so both read as one muted
                    // link.
                    Text(
                        text = stringResource(R.string.forgot_back),
                        color = authSubtleText.copy(alpha = 0.6f),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

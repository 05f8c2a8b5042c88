/*
 * Shows the one-time-code entry step of sign-in: it reads the view model's state for the email,
 * typed code, error, loading and resend countdown, and sends typed digits, verify taps and resend
 * taps back to the view model. On entry a single effect focuses the hidden input and then listens
 * for one-shot view model events, calling onVerified when told to navigate. OtpCellsRow puts one
 * invisible text field under a row of OtpCell boxes, so the field owns editing while the boxes
 * only draw one character each from the same string.
 */
package com.galrerix.app.ui.otp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.domain.util.ErrorMapper
import com.galrerix.app.ui.auth.AuthPrimaryButton
import com.galrerix.app.ui.auth.MobileAuthShell
import com.galrerix.app.ui.auth.authDarkText
import com.galrerix.app.ui.auth.authFieldBg
import com.galrerix.app.ui.auth.authFieldDimText
import com.galrerix.app.ui.auth.authSubtleText
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.StatusRed
import androidx.compose.ui.res.stringResource

@Composable
fun OtpScreen(
    onVerified: () -> Unit,
    onChangeEmail: () -> Unit,
    viewModel: OtpViewModel = hiltViewModel(),
) {
    // Each new state value triggers recomposition, so the cells, error text, button and countdown
    // always reflect the latest view model state.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // remember keeps one FocusRequester across recompositions; the same instance is attached to
    // the hidden field and used by the effect, so the focus request reaches that field.
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, the effect starts once when the screen enters composition and is not
    // restarted by recomposition. collect suspends until the screen leaves composition, so the
    // focus request has to come before it.
    LaunchedEffect(Unit) {
        // OTP screen is a primary input; request focus once so the digits keyboard opens.
        focusRequester.requestFocus()
        viewModel.events.collect { e ->
            when (e) {
                OtpEvent.NavigateToMain -> onVerified()
            }
        }
    }

    MobileAuthShell(
        title = stringResource(R.string.otp_title),
        subtitle = stringResource(R.string.otp_subtitle, state.email),
        false,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            OtpCellsRow(
                value = state.code,
                onValueChange = viewModel::onCodeChange,
                isError = state.errorCode != null,
                focusRequester = focusRequester,
            )

            // The same errorCode check drives the cells' isError flag, so the red cells and this
            // message appear and clear together; ErrorMapper gets both the code and the optional
            // server message.
            state.errorCode?.let { code ->
                Text(
                    text = ErrorMapper.toMessage(context, code, state.errorMessage),
                    color = StatusRed,
                    fontSize = 13.sp,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                )
            }

            Spacer(Modifier.height(8.dp))
            // Input is clipped to OTP_CODE_LENGTH digits, so an equal length means the code is
            // complete; any shorter code keeps the button disabled.
            AuthPrimaryButton(
                text = stringResource(R.string.action_verify),
                onClick = viewModel::verify,
                enabled = state.code.length == OTP_CODE_LENGTH,
                loading = state.loading,
            )

            Spacer(Modifier.height(8.dp))
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // While the countdown is above zero, only the remaining seconds are shown; at zero
                // or below, the tappable resend link replaces it.
                if (state.secondsLeft > 0) {
                    Text(
                        text = stringResource(R.string.otp_resend_in, state.secondsLeft),
                        color = authSubtleText.copy(alpha = 0.5f),
                        fontSize = 13.sp,
                    )
                } else {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.otp_didnt_receive),
                            color = authSubtleText.copy(alpha = 0.5f),
                            fontSize = 13.sp,
                        )
                        Spacer(Modifier.size(6.dp))
                        // Clicks are disabled while resendLoading is true, so repeated taps don't
                        // start a second resend while one is in flight.
                        Text(
                            text = stringResource(R.string.otp_resend),
                            color = BrandYellow,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.clickable(enabled = !state.resendLoading) { viewModel.resend() },
                        )
                    }
                }
            }

            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // padding comes after clickable, so the 4dp vertical padding is part of the
                // tappable area.
                Text(
                    text = stringResource(R.string.otp_change),
                    color = authSubtleText.copy(alpha = 0.5f),
                    fontSize = 12.sp,
                    modifier = Modifier
                        .clickable(onClick = onChangeEmail)
                        .padding(vertical = 4.dp),
                )
            }
        }
    }
}

/**
 * Four separate digit cells backed by a single hidden input (so backspace, autofill, and
 * paste-distribution work natively).
 */
@Composable
private fun OtpCellsRow(
    value: String,
    onValueChange: (String) -> Unit,
    isError: Boolean,
    focusRequester: FocusRequester,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // matchParentSize makes the field as large as the Box, which the cells row sizes, so a tap
        // anywhere over the cells lands on it. The clickable refocuses it if focus was lost.
        // Transparent 1.sp text and a transparent cursor leave only the cells visible.
        BasicTextField(
            // Transparent input laid over the cells that owns the actual text + cursor + IME connection.
            value = value,
            onValueChange = { new -> onValueChange(new.filter { it.isDigit() }.take(OTP_CODE_LENGTH)) },
            modifier = Modifier
                .focusRequester(focusRequester)
                .matchParentSize()
                .clickable { focusRequester.requestFocus() },
            textStyle = TextStyle(color = Color.Transparent, fontSize = 1.sp),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.NumberPassword,
                imeAction = ImeAction.Done,
            ),
            singleLine = true,
            cursorBrush = SolidColor(Color.Transparent),
        )

        // Cells row — force LTR so OTP digits always render left-to-right, even when the
        // surrounding view is RTL.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Cell i draws character i of value; indices past the end give null, so a partly
                // typed code shows placeholders in the remaining cells.
                for (i in 0 until OTP_CODE_LENGTH) {
                    val ch = value.getOrNull(i)?.toString()
                    OtpCell(value = ch, error = isError)
                }
            }
        }
    }
}

@Composable
private fun OtpCell(value: String?, error: Boolean) {
    // A cell counts as filled only when it has a character; the null from getOrNull also counts as
    // empty.
    val filled = !value.isNullOrEmpty()
    // error is checked first, so an error overrides the filled colour for every cell, filled or
    // not.
    val bg = when {
        error -> Color(0x14FF6B7A)
        filled -> BrandYellow
        else -> authFieldBg
    }
    val border = when {
        error -> StatusRed
        filled -> Color.Transparent
        else -> Color(0x1AFFFFFF)
    }
    // Dark text is used only on a filled cell without an error; under an error, digits switch to
    // the dim colour to match the error background.
    val textColor = when {
        filled && !error -> authDarkText
        else -> authFieldDimText
    }
    Box(
        modifier = Modifier
            .size(width = 64.dp, height = 72.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(18.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // The bullet placeholder appears only for a null value; filled cells show their digit in a
        // monospace font so every cell renders at the same width.
        Text(
            text = value ?: "•",
            color = textColor,
            fontSize = 32.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = FontFamily.Monospace,
        )
    }
}

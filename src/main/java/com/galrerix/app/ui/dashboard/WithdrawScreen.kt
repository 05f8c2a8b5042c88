/*
 * Reads the withdraw view model's state for the three money figures and keeps the typed amount and
 * note in local state. On every recomposition the amount text is parsed to a number and compared
 * with the available balance. That one comparison drives the field's error flag, the red message
 * under it and whether the confirm button is enabled. Confirming passes the parsed amount and the
 * trimmed note to the view model, then calls onBack, so the screen leaves without waiting for any
 * outcome of the withdrawal.
 */
package com.galrerix.app.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.ui.common.BackCircleButton
import com.galrerix.app.ui.common.CardTextField
import com.galrerix.app.ui.common.FormButton
import com.galrerix.app.ui.common.formatMoney
import com.galrerix.app.ui.theme.Blue2
import com.galrerix.app.ui.theme.BlueDeep
import com.galrerix.app.ui.theme.StatusRed
import com.galrerix.app.ui.theme.appPalette

/**
 * Withdraw screen: total profit, total withdrawn and the balance left, then an amount and a note.
 * An amount above the available balance is refused; a valid one is recorded and the screen closes.
 */
@Composable
fun WithdrawScreen(
    onBack: () -> Unit,
    viewModel: WithdrawViewModel = hiltViewModel(),
) {
    // A new state value recomposes the screen, so a balance change also re-runs the exceeds check
    // below against the new figure.
    val s by viewModel.state.collectAsState()
    val palette = appPalette()
    // Plain remember keeps both texts across recompositions only; they start empty each time the
    // screen enters composition.
    var amountText by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }

    // Text that does not parse counts as zero: an empty field, a lone "." or "1.2.3" (the filter
    // allows several dots) all give 0.0, while "12." gives 12.0 and ".5" gives 0.5.
    val amount = amountText.toDoubleOrNull() ?: 0.0
    // The test is strictly greater, so withdrawing the whole balance is allowed: with a balance of
    // 100, an amount of 100 passes and 100.01 is refused.
    val exceeds = amount > s.availableBalance
    // Zero covers both an empty and an unparseable amount, so the button stays disabled until a
    // positive number within the balance is typed.
    val canWithdraw = amount > 0 && !exceeds

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp)
            .padding(top = 12.dp, bottom = 24.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            BackCircleButton(onBack)
        }
        Spacer(Modifier.height(12.dp))
        Text(
            stringResource(R.string.withdraw_subtitle),
            color = palette.mutedText,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            stringResource(R.string.withdraw_title),
            color = palette.text,
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.5).sp,
        )
        Spacer(Modifier.height(18.dp))

        // Balance card
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(28.dp))
                .background(Brush.linearGradient(listOf(BlueDeep, Blue2)))
                .padding(22.dp),
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    stringResource(R.string.withdraw_available_balance),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(4.dp))
                // The large figure is the same balance the typed amount is checked against.
                Text(
                    formatMoney(s.availableBalance),
                    color = Color.White,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = (-1.5).sp,
                )
                Spacer(Modifier.height(14.dp))
                // Each tile gets weight 1f, so the two split the row's width evenly whatever the
                // length of their text.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    WithdrawMini(stringResource(R.string.withdraw_total_profit), formatMoney(s.totalProfit), Modifier.weight(1f))
                    WithdrawMini(stringResource(R.string.withdraw_total_withdrawn), formatMoney(s.totalWithdrawn), Modifier.weight(1f))
                }
            }
        }
        Spacer(Modifier.height(18.dp))

        // Only digits and dots survive each edit, so a minus sign or comma can never be typed; a
        // pasted "-5,00" becomes "500".
        CardTextField(
            value = amountText,
            onValueChange = { v -> amountText = v.filter { it.isDigit() || it == '.' } },
            label = stringResource(R.string.withdraw_amount),
            keyboardType = KeyboardType.Decimal,
            isError = exceeds,
        )
        // The message appears only while the amount is over the balance, matching the field's
        // error state.
        if (exceeds) {
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.withdraw_exceeds_balance),
                color = StatusRed,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Spacer(Modifier.height(12.dp))
        CardTextField(
            value = note,
            onValueChange = { note = it },
            label = stringResource(R.string.withdraw_note),
            placeholder = stringResource(R.string.withdraw_note_placeholder),
        )
        Spacer(Modifier.height(22.dp))

        // The click handler runs only while enabled, so the amount here is positive and within the
        // balance; withdraw's result is not checked before onBack closes the screen.
        FormButton(stringResource(R.string.withdraw_confirm), enabled = canWithdraw) {
            viewModel.withdraw(amount, note.trim())
            onBack()
        }
    }
}

/**
 * A small label-over-value tile for the balance card; both lines are capped at one line, and the
 * translucent white background lets the card's gradient show through.
 */
@Composable
private fun WithdrawMini(label: String, value: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.08f))
            .padding(10.dp),
    ) {
        Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        Spacer(Modifier.height(2.dp))
        Text(value, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily.Monospace, maxLines = 1)
    }
}

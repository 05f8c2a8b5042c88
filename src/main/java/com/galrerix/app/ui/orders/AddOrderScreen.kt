/*
 * Holds every field of the order in the view model's form state and keeps only the current step
 * locally. Each text field writes straight back through a view model setter, and the screen
 * re-reads the form flow, so the validity flags, the profit figure and the edit-mode title all
 * come from the view model rather than being computed here. Step 1 gathers the names and the
 * source; tapping a recent-source chip calls pickSource. Step 2 shows those values read-only above
 * the cost and price fields. Save asks the view model to write and closes only when it reports
 * success.
 */
package com.galrerix.app.ui.orders

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.DarkOnYellow
import com.galrerix.app.ui.theme.ShapePill
import com.galrerix.app.ui.theme.StatusGreen
import com.galrerix.app.ui.theme.StatusRed
import com.galrerix.app.ui.theme.appPalette

/**
 * The order form in two steps: customer, product and source (recent sources can be picked), then
 * cost and price with the profit shown. Each step's button stays disabled until its fields are
 * valid; a save that succeeds closes the form. The shell opens it with [onBack]; [EditOrderScreen]
 * passes [onBack] and its own view model, already loaded with the order. Both close the form.
 */
@Composable
fun AddOrderScreen(
    onBack: () -> Unit = {},
    viewModel: AddOrderViewModel = hiltViewModel(),
    onClose: () -> Unit = onBack,
) {
    // Each recomposition reads the form's texts, its canProceedStep1 and canSave flags, the
    // derived profit and isEditMode from this one snapshot.
    val form by viewModel.form.collectAsState()
    // An empty list hides the whole recent-sources block on step 1.
    val recentSources by viewModel.recentSources.collectAsState()
    // Only 1 and 2 are used; rememberSaveable keeps the step across configuration changes, while
    // the field values themselves live in the view model.
    var step by rememberSaveable { mutableIntStateOf(1) }
    val palette = appPalette()
    // System back on the second step returns to the first, like the back button above the form.
    BackHandler(enabled = step == 2) { step = 1 }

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
            // Back from the second step returns to the first; from the first it closes the form.
            BackCircleButton { if (step == 2) step = 1 else onClose() }
        }
        Spacer(Modifier.height(12.dp))
        // The step label and the title below it switch independently: step decides the label,
        // isEditMode decides the title.
        Text(
            stringResource(if (step == 1) R.string.add_order_step_label else R.string.add_order_step_label_2),
            color = palette.mutedText,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            stringResource(if (form.isEditMode) R.string.action_edit else R.string.add_order_title),
            color = palette.text,
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.5).sp,
        )
        Spacer(Modifier.height(18.dp))

        // Only one step's fields are composed at a time; the step-1 values remain in the form
        // while step 2 is shown.
        if (step == 1) {
            // The positional arguments are value, change callback and label; the callback is the
            // view model setter, so typed text round-trips through the form before it shows.
            CardTextField(form.customer, viewModel::setCustomer, stringResource(R.string.add_order_field_customer))
            Spacer(Modifier.height(12.dp))
            CardTextField(form.productName, viewModel::setProductName, stringResource(R.string.add_order_field_product))
            Spacer(Modifier.height(12.dp))
            CardTextField(form.source, viewModel::setSource, stringResource(R.string.add_order_field_source))
            if (recentSources.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(
                    stringResource(R.string.add_order_recent_sources),
                    color = palette.mutedText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A chip is marked selected when its text equals the source field exactly, so
                    // typing the same text by hand also highlights it.
                    recentSources.forEach { src ->
                        SourceChip(src, selected = src == form.source) { viewModel.pickSource(src) }
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
            // Moving on only changes the local step; nothing is saved yet.
            FormButton(stringResource(R.string.action_next), enabled = form.canProceedStep1) { step = 2 }
        } else {
            // The summary shows the step-1 values read-only; changing them means going back to
            // step 1.
            SummaryCard(form.customer, form.productName, form.source)
            Spacer(Modifier.height(14.dp))
            // Cost and price are kept as text in the form, so partial input such as "12." stays
            // exactly as typed while the form derives the profit from it.
            CardTextField(
                form.rawCostText,
                viewModel::setRawCost,
                stringResource(R.string.add_order_field_raw_cost),
                KeyboardType.Decimal,
            )
            Spacer(Modifier.height(12.dp))
            CardTextField(
                form.sellPriceText,
                viewModel::setSellPrice,
                stringResource(R.string.add_order_field_sell_price),
                KeyboardType.Decimal,
            )
            Spacer(Modifier.height(14.dp))
            // The sign of the form's profit picks the colour inside ProfitRow.
            ProfitRow(form.profit)
            Spacer(Modifier.height(24.dp))
            // save() checks both steps itself and returns false without writing when the form is
            // not valid, so the form stays open then.
            FormButton(stringResource(R.string.add_order_save), enabled = form.canSave && form.canProceedStep1) {
                // A false return leaves the user on step 2 with the entered values intact.
                if (viewModel.save()) onClose()
            }
        }
    }
}

/**
 * A pill chip that fills with the brand yellow when selected and uses the card colours otherwise;
 * the whole pill is the click target.
 */
@Composable
private fun SourceChip(text: String, selected: Boolean, onClick: () -> Unit) {
    val palette = appPalette()
    Box(
        modifier = Modifier
            .clip(ShapePill)
            .background(if (selected) BrandYellow else palette.cardBg)
            .border(1.dp, if (selected) BrandYellow else palette.cardBorder, ShapePill)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    ) {
        Text(
            text,
            color = if (selected) DarkOnYellow else palette.text,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * A bordered card echoing the step-1 values; the source line reuses the source field's label
 * string.
 */
@Composable
private fun SummaryCard(customer: String, product: String, source: String) {
    val palette = appPalette()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(20.dp))
            .padding(14.dp),
    ) {
        Text(
            stringResource(R.string.add_order_summary_title),
            color = palette.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(8.dp))
        SummaryLine(stringResource(R.string.add_order_summary_customer), customer)
        SummaryLine(stringResource(R.string.add_order_summary_product), product)
        SummaryLine(stringResource(R.string.add_order_field_source), source)
    }
}

/**
 * The label takes all leftover width, so the value sits at the right edge of the card.
 */
@Composable
private fun SummaryLine(label: String, value: String) {
    val palette = appPalette()
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(label, color = palette.mutedText, fontSize = 12.sp, modifier = Modifier.weight(1f))
        Text(value, color = palette.text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Zero counts as a gain: a profit of 0 is drawn green and any negative value red, with the row
 * background tinted by the same colour at 14% alpha.
 */
@Composable
private fun ProfitRow(profit: Double) {
    val palette = appPalette()
    val color = if (profit >= 0) StatusGreen else StatusRed
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(color.copy(alpha = 0.14f))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(R.string.add_order_profit_label),
            color = palette.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f),
        )
        Text(
            formatMoney(profit),
            color = color,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = FontFamily.Monospace,
        )
    }
}

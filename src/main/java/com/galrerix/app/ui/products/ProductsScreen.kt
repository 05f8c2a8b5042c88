/*
 * Shows the product catalogue: a header with the total count and an add button, a search field,
 * and a two-column grid of product cards. Product data comes from the view model's state flow, and
 * search text is sent back through onSearch. A local flag opens AddProductDialog, which builds a
 * Product and passes it to addProduct. Each card gets an accent color from ProductColors by its
 * position in the displayed list and shows a margin percentage worked out from price and cost.
 */
package com.galrerix.app.ui.products

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.galrerix.app.ui.common.GalreRixTextField
import com.galrerix.app.ui.theme.appPalette
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.DarkOnYellow
import java.text.NumberFormat
import java.util.Locale
import java.util.UUID

/**
 * Accent colors used in order by grid position; with six entries, the seventh card (index 6) gets
 * the first color again.
 */
val ProductColors = listOf(
    Color(0xFF9B7BFF), Color(0xFF2BD37C), Color(0xFFFFB052),
    Color(0xFF4D5EE6), Color(0xFFFF6B7A), Color(0xFFE8FF5C)
)

@Composable
fun ProductsScreen(viewModel: ProductsViewModel = hiltViewModel()) {
    // collectAsState makes the screen recompose whenever the view model emits a new state.
    val state by viewModel.state.collectAsState()
    // Called again on every recomposition and not remembered, so the grid always reflects the
    // latest state that was collected.
    val filtered = viewModel.filtered()
    val p = appPalette()
    // The dialog's open flag lives in plain remember inside this composable, not in the view
    // model.
    var adding by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(p.bg)
            .systemBarsPadding()
            .padding(top = 12.dp, bottom = 110.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp)
                .padding(top = 8.dp, bottom = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // The count comes from the whole product list, not the filtered one, so it stays
                // the same while a search narrows the grid.
                Text(
                    stringResource(R.string.products_count, state.products.size),
                    color = p.mutedText, fontSize = 13.sp, fontWeight = FontWeight.Medium
                )
                Text(
                    stringResource(R.string.products_title),
                    color = p.text, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold,
                    letterSpacing = (-0.5).sp
                )
            }
            // A circular yellow button that only sets the adding flag; the dialog itself is drawn
            // at the end of this function, outside the Column.
            Box(
                modifier = Modifier.size(44.dp).clip(CircleShape).background(BrandYellow)
                    .clickable { adding = true },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.Add, null, modifier = Modifier.size(20.dp), tint = DarkOnYellow)
            }
        }
        // The field shows state.search and sends each edit to onSearch, so the text only changes
        // once the view model emits the updated state.
        GalreRixTextField(
            value = state.search,
            onValueChange = viewModel::onSearch,
            label = stringResource(R.string.products_search),
            modifier = Modifier.padding(horizontal = 18.dp).padding(bottom = 12.dp),
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(horizontal = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            modifier = Modifier.fillMaxSize()
        ) {
            // The color index is the position in the filtered list, so a product's accent can
            // change when a search removes cards before it.
            itemsIndexed(filtered) { index, product ->
                ProductCard(product, ProductColors[index % ProductColors.size])
            }
        }
    }
    // Saving hands the new product to the view model and then closes the dialog, while dismissing
    // closes it without saving.
    if (adding) {
        AddProductDialog(
            onDismiss = { adding = false },
            onAdd = {
                viewModel.addProduct(it)
                adding = false
            },
        )
    }
}

/** Name, cost, price and stock; save stays disabled until the name is filled and the numbers parse. */
@Composable
private fun AddProductDialog(onDismiss: () -> Unit, onAdd: (Product) -> Unit) {
    val p = appPalette()
    // The four inputs are kept as raw strings and parsed again on every recomposition.
    var name by remember { mutableStateOf("") }
    var cost by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    var stock by remember { mutableStateOf("") }
    val costValue = cost.toDoubleOrNull()
    val priceValue = price.toDoubleOrNull()
    // Stock must be a whole number: "2.5" or a value outside the Int range gives null, which
    // blocks saving.
    val stockValue = stock.toIntOrNull()
    val valid = name.isNotBlank() && costValue != null && priceValue != null && stockValue != null
    // Save is enabled only when valid, so the ?: 0 fallbacks in the click handler only satisfy the
    // nullable types. The id is a fresh random UUID made at click time, and the name is trimmed
    // before saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.products_add)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The labels reuse strings from the add-order form.
                GalreRixTextField(name, { name = it }, stringResource(R.string.add_order_field_product))
                GalreRixTextField(cost, { cost = it }, stringResource(R.string.add_order_field_cost), keyboardType = KeyboardType.Decimal)
                GalreRixTextField(price, { price = it }, stringResource(R.string.add_order_field_sell_price), keyboardType = KeyboardType.Decimal)
                GalreRixTextField(stock, { stock = it }, stringResource(R.string.add_order_field_qty), keyboardType = KeyboardType.Number)
            }
        },
        confirmButton = {
            TextButton(
                enabled = valid,
                onClick = {
                    onAdd(
                        Product(
                            id = UUID.randomUUID().toString(),
                            name = name.trim(),
                            cost = costValue ?: 0.0,
                            price = priceValue ?: 0.0,
                            stock = stockValue ?: 0,
                        )
                    )
                },
            ) { Text(stringResource(R.string.action_save), color = if (valid) BrandYellow else p.mutedText) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel), color = p.text) }
        },
        containerColor = p.surface,
        titleContentColor = p.text,
    )
}

/**
 * Lays out one grid cell: a tinted square placeholder, the name, the formatted price and the
 * margin.
 */
@Composable
private fun ProductCard(product: Product, color: Color) {
    val p = appPalette()
    // The margin is a percentage of price, truncated toward zero: price 20 and cost 15 give 25,
    // price 3 and cost 2 give 33, and price 10 and cost 15 give -50. The price > 0 check keeps a
    // zero or negative price from being used as the divisor and shows 0 instead.
    val margin = if (product.price > 0)
        ((product.price - product.cost) / product.price * 100).toInt() else 0
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
            .background(p.cardBg).border(1.dp, p.cardBorder, RoundedCornerShape(20.dp))
            .clickable { }.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // aspectRatio(1f) makes the placeholder as tall as the card is wide, and the gradient
        // fades from the accent at 20% alpha to transparent.
        Box(
            modifier = Modifier.fillMaxWidth().aspectRatio(1f)
                .clip(RoundedCornerShape(14.dp))
                .background(Brush.linearGradient(listOf(color.copy(alpha = 0.20f), Color.Transparent))),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Outlined.Inventory2, null, modifier = Modifier.size(32.dp), tint = p.mutedText)
        }
        // A fixed height of 32dp fits exactly two 16sp lines, so one-line and two-line names take
        // the same space and cards in a row line up.
        Text(
            product.name,
            color = p.text, fontSize = 13.sp, fontWeight = FontWeight.Bold,
            lineHeight = 16.sp, maxLines = 2, modifier = Modifier.height(32.dp)
        )
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
            Text(
                // In the chosen currency (LocalCurrency), as every other amount in the app.
                com.galrerix.app.ui.common.formatMoney(product.price),
                color = BrandYellow, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold,
                fontFamily = FontFamily.Monospace, modifier = Modifier.weight(1f)
            )
            // The margin is shown at half the muted text's alpha so it ranks below the price.
            Text(
                stringResource(R.string.products_margin, margin),
                color = p.mutedText.copy(alpha = 0.5f), fontSize = 10.sp, fontWeight = FontWeight.SemiBold
            )
        }
    }
}

// Always dollars, unlike the app's formatMoney that ProductCard uses. Whole amounts are shown
// without cents.
private fun formatMoney(value: Double): String {
    // The US locale fixes the symbol and separators whatever the device locale is.
    val nf = NumberFormat.getCurrencyInstance(Locale.US)
    // Setting the maximum to 0 also lowers the minimum fraction digits, so 12.0 prints as "$12"
    // while 12.5 keeps the currency default of two digits and prints as "$12.50".
    nf.maximumFractionDigits = if (value % 1.0 == 0.0) 0 else 2
    return nf.format(value)
}

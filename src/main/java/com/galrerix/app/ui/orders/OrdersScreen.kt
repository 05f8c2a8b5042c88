/*
 * Lists the view model's stored orders and routes each row's edit and delete actions. Edit goes
 * straight out through onEditOrder with the order's id. Delete only records the order in
 * pendingDelete, and the confirmation dialog drawn after the main column is what calls
 * deleteOrder. Both actions can be reached by swiping a row or through its two round buttons, and
 * OrderRow turns a swipe into a callback without ever leaving the row dismissed. A separate
 * tutorial dialog is shown from the view model's tutorialSeen flag and cleared through
 * markTutorialSeen.
 */
package com.galrerix.app.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.data.repository.StoredOrder
import com.galrerix.app.ui.common.StatusChip
import com.galrerix.app.ui.common.formatMoney
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.StatusGreen
import com.galrerix.app.ui.theme.StatusRed
import com.galrerix.app.ui.theme.appPalette

/**
 * Orders tab: every stored order with its status and profit. Edit hands the order id to
 * [onEditOrder]; delete asks first. The tutorial dialog shows until it is dismissed once.
 */
@Composable
fun OrdersScreen(
    onEditOrder: (String) -> Unit,
    viewModel: OrdersViewModel = hiltViewModel(),
) {
    // The screen removes nothing locally; the list changes only when the orders flow emits,
    // including after a delete.
    val orders by viewModel.orders.collectAsState()
    val tutorialSeen by viewModel.tutorialSeen.collectAsState()
    // Holds the order waiting for confirmation, and null means no delete dialog. Setting it is the
    // only effect of a delete swipe or delete button.
    var pendingDelete by remember { mutableStateOf<StoredOrder?>(null) }
    val palette = appPalette()

    // The header stays fixed above the list; only the LazyColumn scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding()
            .padding(top = 12.dp),
    ) {
        Column(modifier = Modifier.padding(horizontal = 18.dp).padding(top = 8.dp, bottom = 18.dp)) {
            // The count in the subtitle is the size of the collected list, so it updates with each
            // emission.
            Text(
                stringResource(R.string.orders_subtitle_total, orders.size),
                color = palette.mutedText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                stringResource(R.string.orders_title),
                color = palette.text,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp,
            )
        }

        // With no orders, an icon and two lines of text take the list's place, and no LazyColumn
        // is composed.
        if (orders.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 48.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(Icons.Outlined.Inventory2, null, tint = palette.mutedText, modifier = Modifier.size(40.dp))
                Spacer(Modifier.height(12.dp))
                Text(
                    stringResource(R.string.orders_empty_title),
                    color = palette.text,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    stringResource(R.string.orders_empty_hint),
                    color = palette.subtleText.copy(alpha = 0.6f),
                    fontSize = 13.sp,
                )
            }
        } else {
            // The bottom padding keeps the last row clear of the floating bottom bar.
            LazyColumn(
                contentPadding = PaddingValues(start = 18.dp, end = 18.dp, bottom = 110.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier.fillMaxSize(),
            ) {
                // Keying by id ties each row's remembered swipe state to its order, so removing
                // one order does not hand its state to the row that moves into its slot.
                items(orders, key = { it.id }) { order ->
                    OrderRow(
                        order = order,
                        onEdit = { onEditOrder(order.id) },
                        onDelete = { pendingDelete = order },
                    )
                }
            }
        }
    }

    // The dialog lives outside the column and stays up while pendingDelete is set; the captured
    // order is the one deleted, even if the list changed meanwhile.
    pendingDelete?.let { order ->
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            title = { Text(stringResource(R.string.orders_delete_confirm_title)) },
            text = { Text(stringResource(R.string.orders_delete_confirm_msg)) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteOrder(order.id)
                    pendingDelete = null
                }) {
                    // Only this confirm button deletes; cancel and tapping outside just clear
                    // pendingDelete.
                    Text(stringResource(R.string.action_delete), color = StatusRed, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete = null }) {
                    Text(stringResource(R.string.action_cancel), color = palette.text)
                }
            },
            containerColor = palette.surface,
            titleContentColor = palette.text,
            textContentColor = palette.mutedText,
        )
    }

    // tutorialSeen starts as true until the stored value is read, so the dialog never flashes for
    // a user who has already dismissed it.
    if (!tutorialSeen) {
        // Tapping outside and pressing the button both call markTutorialSeen, so any dismissal
        // counts as seen, and the dialog goes once the flag turns true.
        AlertDialog(
            onDismissRequest = { viewModel.markTutorialSeen() },
            title = { Text(stringResource(R.string.orders_tutorial_title)) },
            text = { Text(stringResource(R.string.orders_tutorial_msg)) },
            confirmButton = {
                TextButton(onClick = { viewModel.markTutorialSeen() }) {
                    Text(stringResource(R.string.orders_tutorial_got_it), color = BrandYellow, fontWeight = FontWeight.Bold)
                }
            },
            containerColor = palette.surface,
            titleContentColor = palette.text,
            textContentColor = palette.mutedText,
        )
    }
}

/**
 * Swiping from the start edge edits the order and from the end edge asks to delete it, as the
 * tutorial says; the row always springs back. The same two actions are also buttons on the row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OrderRow(order: StoredOrder, onEdit: () -> Unit, onDelete: () -> Unit) {
    // Returning false from confirmValueChange rejects every target value, so the box never stays
    // in a swiped state; the callback only fires onEdit or onDelete when a swipe asks to settle on
    // a side.
    val swipe = rememberSwipeToDismissBoxState(
        confirmValueChange = { value ->
            when (value) {
                SwipeToDismissBoxValue.StartToEnd -> onEdit()
                SwipeToDismissBoxValue.EndToStart -> onDelete()
                SwipeToDismissBoxValue.Settled -> Unit
            }
            false
        },
    )
    // The background is drawn behind the card while it moves: a start-to-end drag shows the yellow
    // edit look at the start edge, and any other direction, Settled included, shows the red delete
    // look at the end edge.
    SwipeToDismissBox(
        state = swipe,
        backgroundContent = {
            val toEdit = swipe.dismissDirection == SwipeToDismissBoxValue.StartToEnd
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (toEdit) BrandYellow.copy(alpha = 0.25f) else StatusRed.copy(alpha = 0.25f))
                    .padding(horizontal = 20.dp),
                contentAlignment = if (toEdit) Alignment.CenterStart else Alignment.CenterEnd,
            ) {
                Icon(
                    if (toEdit) Icons.Outlined.Edit else Icons.Outlined.Delete,
                    contentDescription = null,
                    tint = if (toEdit) BrandYellow else StatusRed,
                )
            }
        },
    ) {
        // The card is the swiped foreground and also carries the same two actions as buttons.
        OrderCard(order, onEdit, onDelete)
    }
}

@Composable
private fun OrderCard(order: StoredOrder, onEdit: () -> Unit, onDelete: () -> Unit) {
    val palette = appPalette()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            // The page colour underneath keeps the swipe background from showing through the
            // translucent dark-theme card.
            .background(palette.bg)
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(20.dp))
            .padding(14.dp),
    ) {
        // No below content is passed here; the status chip goes in its own row with the action
        // buttons.
        OrderSummaryRow(order, Modifier.fillMaxWidth())
        Spacer(Modifier.height(10.dp))
        // The weighted spacer pushes the two buttons to the right end whatever the chip's width.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            StatusChip(order.status)
            Spacer(Modifier.weight(1f))
            RowAction(Icons.Outlined.Edit, stringResource(R.string.action_edit), palette.text, onEdit)
            Spacer(Modifier.size(8.dp))
            RowAction(Icons.Outlined.Delete, stringResource(R.string.action_delete), StatusRed, onDelete)
        }
    }
}

/**
 * Customer and product · source on the left (then [below], e.g. the status chip), price and signed
 * profit on the right; the order list and the search results both show an order this way.
 */
@Composable
internal fun OrderSummaryRow(order: StoredOrder, modifier: Modifier, below: @Composable () -> Unit = {}) {
    // The left column takes all the width left after the price column, and both of its lines are
    // cut to one line with an ellipsis, so long names never push the figures off the row.
    val palette = appPalette()
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                order.customer,
                color = palette.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                order.productName + " · " + order.source,
                color = palette.subtleText.copy(alpha = 0.6f),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Extra content from the caller goes under the two text lines, inside the weighted
            // column.
            below()
        }
        Spacer(Modifier.size(8.dp))
        Column(horizontalAlignment = Alignment.End) {
            Text(
                formatMoney(order.sellPrice),
                color = palette.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = FontFamily.Monospace,
            )
            // Only zero and positive profits get a "+" prefix and green: a profit of 25 shows "+"
            // before formatMoney(25), while a negative one is passed to formatMoney unchanged and
            // drawn red.
            Text(
                (if (order.profit >= 0) "+" else "") + formatMoney(order.profit),
                color = if (order.profit >= 0) StatusGreen else StatusRed,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}

/**
 * A 36dp round button; label serves only as the icon's content description, since no text is
 * shown.
 */
@Composable
private fun RowAction(icon: ImageVector, label: String, tint: Color, onClick: () -> Unit) {
    val palette = appPalette()
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(palette.progressBg)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = label, tint = tint, modifier = Modifier.size(18.dp))
    }
}

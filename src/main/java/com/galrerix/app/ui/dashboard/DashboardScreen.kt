/*
 * Draws the home tab from a single state object collected from DashboardViewModel, stacking the
 * cards in one scrolling column. Each private card below takes only plain values and callbacks, so
 * the whole layout redraws from the newest state whenever the flow emits. Money values go through
 * formatMoney, and profit and withdrawal rows are coloured green or red by sign.
 * restartDashboardScreen, which DashboardScreenRestart calls, runs the screen again with stored
 * arguments under a given composer.
 */
package com.galrerix.app.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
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
import com.galrerix.app.ui.common.ChannelIcon
import com.galrerix.app.ui.common.ChartPoint
import com.galrerix.app.ui.common.ProfitChart
import com.galrerix.app.ui.common.StatusChip
import com.galrerix.app.ui.common.formatMoney
import com.galrerix.app.ui.theme.Blue2
import com.galrerix.app.ui.theme.BlueDeep
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.DarkOnYellow
import com.galrerix.app.ui.theme.ShapePill
import com.galrerix.app.ui.theme.StatusGreen
import com.galrerix.app.ui.theme.StatusRed
import com.galrerix.app.ui.theme.appPalette
import java.util.Calendar

/**
 * Home tab: store name, profit totals, balance, order count, the 14-day profit chart and the
 * newest orders and withdrawals. Every button only calls the matching callback; the caller does
 * the navigation.
 */
@Composable
fun DashboardScreen(
    onAddOrder: () -> Unit,
    onSeeAllOrders: () -> Unit,
    onSeeReportTab: () -> Unit,
    onSeeOrdersTab: () -> Unit,
    onSearch: () -> Unit,
    onWithdraw: () -> Unit,
    viewModel: DashboardViewModel = hiltViewModel(),
    onProducts: () -> Unit = {},
) {
    // collectAsState subscribes to the view model's state flow. Each new value recomposes the
    // screen, and every card below reads its fields from this one snapshot, s.
    val s by viewModel.state.collectAsState()
    val palette = appPalette()

    // The 110dp bottom gap keeps the last card clear of the floating bottom bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp)
            .padding(top = 12.dp, bottom = 110.dp),
    ) {
        // The header's large title is the state's displayName.
        DashboardHeader(s.displayName, onSearch)
        Spacer(Modifier.height(18.dp))
        // Arguments are positional: dailyProfit fills the today tile and monthlyProfit fills the
        // month tile.
        ProfitCard(s.totalProfit, s.dailyProfit, s.monthlyProfit)
        Spacer(Modifier.height(14.dp))
        BalanceCard(s.availableBalance, s.totalWithdrawn, onWithdraw)
        Spacer(Modifier.height(14.dp))
        // Each tile has weight(1f), so the four split whatever is left after three 10dp gaps. On a
        // 360dp-wide screen that is 360 − 36 padding − 30 gaps = 294dp, about 73.5dp per tile. All
        // four tiles are 92dp tall, so the row stays even.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OrdersCountTile(s.totalOrders, onSeeOrdersTab, Modifier.weight(1f))
            // Only the new-order tile is highlighted, which draws it on brand yellow with dark
            // content.
            ActionTile(Icons.Filled.Add, stringResource(R.string.dash_btn_new_order), onAddOrder, Modifier.weight(1f), highlighted = true)
            ActionTile(Icons.Outlined.BarChart, stringResource(R.string.dash_btn_reports), onSeeReportTab, Modifier.weight(1f))
            // onProducts defaults to an empty lambda, so unless the caller passes one, this tile
            // ripples on tap but does nothing.
            ActionTile(Icons.Outlined.Inventory2, stringResource(R.string.dash_btn_products), onProducts, Modifier.weight(1f))
        }
        Spacer(Modifier.height(14.dp))
        // The chart card receives only raw values and builds the day labels itself.
        ChartCard(s.dailyProfitHistory)
        Spacer(Modifier.height(14.dp))
        RecentCard(s.recentActivity, onSeeAllOrders)
    }
}

@Composable
private fun DashboardHeader(storeName: String, onSearch: () -> Unit) {
    val palette = appPalette()
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text column takes all the width left over after the 44dp search button. This keeps
        // the button at the end and cuts a long store name to one line with an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                stringResource(R.string.dash_hello),
                color = palette.mutedText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                storeName,
                color = palette.text,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // clip, border and background all use CircleShape, so the fill, outline and ripple all
        // stay round.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(palette.cardBg)
                .border(1.dp, palette.cardBorder, CircleShape)
                .clickable(onClick = onSearch),
            contentAlignment = Alignment.Center,
        ) {
            // The search placeholder text doubles as the button's spoken description.
            Icon(
                Icons.Outlined.Search,
                contentDescription = stringResource(R.string.search_placeholder),
                tint = palette.text,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}

@Composable
private fun ProfitCard(totalProfit: Double, todayProfit: Double, monthProfit: Double) {
    // The gradient runs between two fixed blues instead of palette colours, so it does not change
    // with the palette. With no offsets given, linearGradient spans from the top-left corner to
    // the bottom-right.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(Brush.linearGradient(listOf(BlueDeep, Blue2)))
            .padding(22.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                stringResource(R.string.dash_total_profit),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(4.dp))
            // A 44sp line height sits close to the 40sp font, which keeps the large total compact.
            Text(
                formatMoney(totalProfit),
                color = Color.White,
                fontSize = 40.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-1.5).sp,
                lineHeight = 44.sp,
            )
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both mini cards get weight(1f), so they split the width evenly around a 10dp
                // gap.
                HeroMini(stringResource(R.string.dash_today_profit), formatMoney(todayProfit), Modifier.weight(1f))
                HeroMini(stringResource(R.string.dash_monthly_profit), formatMoney(monthProfit), Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun HeroMini(label: String, value: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so a weight from the parent sizes the box
    // before the clip and the faint 8% white fill are applied.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.08f))
            .padding(10.dp),
    ) {
        // Label and value are each limited to one line with the default clip overflow, so long
        // text is cut off rather than wrapped.
        Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        Spacer(Modifier.height(2.dp))
        Text(value, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
    }
}

@Composable
private fun BalanceCard(balance: Double, withdrawn: Double, onWithdraw: () -> Unit) {
    val palette = appPalette()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(22.dp))
            .padding(18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the amounts all the spare width, leaving the withdraw pill at its
        // natural size on the right.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                stringResource(R.string.dash_available_balance),
                color = palette.mutedText,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                formatMoney(balance),
                color = palette.text,
                fontSize = 24.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = FontFamily.Monospace,
            )
            // The label and the amount are joined with a single space: the label text, a space,
            // then formatMoney(withdrawn).
            Text(
                stringResource(R.string.withdraw_total_withdrawn) + " " + formatMoney(withdrawn),
                color = palette.subtleText.copy(alpha = 0.6f),
                fontSize = 11.sp,
            )
        }
        // clickable sits before padding, so the padded area of the pill is tappable too.
        Row(
            modifier = Modifier
                .clip(ShapePill)
                .background(BrandYellow)
                .clickable(onClick = onWithdraw)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The wallet icon has no description because the text beside it already names the
            // action.
            Icon(Icons.Outlined.AccountBalanceWallet, null, tint = DarkOnYellow, modifier = Modifier.size(16.dp))
            Spacer(Modifier.size(6.dp))
            Text(
                stringResource(R.string.dash_withdraw_btn),
                color = DarkOnYellow,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
private fun OrdersCountTile(count: Int, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val palette = appPalette()
    // This tile uses the same 92dp height, 20dp corners and 12dp padding as ActionTile, so the row
    // lines up. SpaceBetween pins the label to the top and the count to the bottom.
    Column(
        modifier = modifier
            .height(92.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // Up to two label lines at a 13sp line height fit above the count within the fixed height.
        Text(
            stringResource(R.string.dash_total_orders_label),
            color = palette.mutedText,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            lineHeight = 13.sp,
        )
        Text(
            count.toString(),
            color = palette.text,
            fontSize = 24.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = FontFamily.Monospace,
        )
    }
}

@Composable
private fun ActionTile(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
) {
    val palette = appPalette()
    // Colours are chosen once from highlighted. When highlighted, the border uses the same yellow
    // as the fill, so no outline shows.
    val bg = if (highlighted) BrandYellow else palette.cardBg
    val fg = if (highlighted) DarkOnYellow else palette.text
    Column(
        modifier = modifier
            .height(92.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(bg)
            .border(1.dp, if (highlighted) BrandYellow else palette.cardBorder, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // The icon is decorative; the label below is the text that gets read out.
        Icon(icon, contentDescription = null, tint = fg, modifier = Modifier.size(22.dp))
        Text(label, color = fg, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 2)
    }
}

@Composable
private fun ChartCard(history: List<Float>) {
    val palette = appPalette()
    // The history ends today, so point i lies (size - 1 - i) days back; each point is labelled
    // with its day of the month.
    val points = history.mapIndexed { i, v ->
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -(history.size - 1 - i)) }
        // Each point gets a fresh Calendar holding the current date in the device time zone. add
        // on DAY_OF_YEAR carries into months and years: with 14 points on the 2nd, i = 11 is two
        // days back and is labelled with the last day of the previous month, such as 31. An empty
        // history gives no points. The labels are rebuilt on every recomposition.
        ChartPoint(label = day.get(Calendar.DAY_OF_MONTH).toString(), value = v)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(22.dp))
            .padding(18.dp),
    ) {
        Column {
            Text(
                stringResource(R.string.dash_chart_title),
                color = palette.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                stringResource(R.string.dash_chart_subtitle),
                color = palette.subtleText.copy(alpha = 0.6f),
                fontSize = 11.sp,
            )
            Spacer(Modifier.height(12.dp))
            // ProfitChart receives the labelled points oldest first, since index 0 lies furthest
            // back.
            ProfitChart(points)
        }
    }
}

@Composable
private fun RecentCard(items: List<RecentActivity>, onSeeAll: () -> Unit) {
    val palette = appPalette()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(22.dp))
            .padding(18.dp),
    ) {
        Column {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.dash_recent_orders),
                    color = palette.text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                // padding follows clickable, so the 4dp margin around the view-all text is part of
                // its tap area.
                Text(
                    stringResource(R.string.dash_view_all),
                    color = BrandYellow,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable(onClick = onSeeAll).padding(4.dp),
                )
            }
            Spacer(Modifier.height(12.dp))
            // When there is no activity, a centred message and a hint take the place of the list.
            if (items.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        stringResource(R.string.dash_empty_orders),
                        color = palette.text,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        stringResource(R.string.dash_empty_orders_hint),
                        color = palette.subtleText.copy(alpha = 0.6f),
                        fontSize = 12.sp,
                    )
                }
            } else {
                // Each item becomes an order row or a withdrawal row according to its subtype. A
                // 12dp spacer goes only between rows: with three items, spacers follow indices 0
                // and 1 but not lastIndex 2.
                items.forEachIndexed { i, item ->
                    when (item) {
                        is RecentActivity.Order -> RecentOrderRow(item)
                        is RecentActivity.WithdrawalActivity -> RecentWithdrawalRow(item)
                    }
                    if (i < items.lastIndex) Spacer(Modifier.height(12.dp))
                }
            }
        }
    }
}

@Composable
private fun RecentOrderRow(order: RecentActivity.Order) {
    val palette = appPalette()
    // Profit is sell price minus raw cost. For example, 120 − 80 = 40 shows a "+" before the
    // formatted 40 in green, while 50 − 70 = −20 gets no "+" and is drawn red. Zero counts as a
    // gain.
    val profit = order.sellPrice - order.rawCost
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The 34dp channel icon matches the withdrawal badge, so both kinds of row align.
        ChannelIcon(order.channel, size = 34.dp)
        Spacer(Modifier.size(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                order.customer,
                color = palette.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Product name and source share one line, joined by a middle dot.
            Text(
                order.productName + " · " + order.source,
                color = palette.subtleText.copy(alpha = 0.6f),
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.size(8.dp))
        // End alignment right-aligns the profit above the status chip.
        Column(horizontalAlignment = Alignment.End) {
            Text(
                (if (profit >= 0) "+" else "") + formatMoney(profit),
                color = if (profit >= 0) StatusGreen else StatusRed,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = FontFamily.Monospace,
            )
            Spacer(Modifier.height(4.dp))
            StatusChip(order.status)
        }
    }
}

@Composable
private fun RecentWithdrawalRow(w: RecentActivity.WithdrawalActivity) {
    val palette = appPalette()
    // The default note is read here because stringResource is composable and cannot be called
    // inside the ifBlank lambda, which is a plain function.
    val defaultNote = stringResource(R.string.dash_activity_withdrawal_default_note)
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // A red square badge at 14% alpha marks this row as money going out.
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(StatusRed.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Outlined.AccountBalanceWallet, null, tint = StatusRed, modifier = Modifier.size(20.dp))
        }
        Spacer(Modifier.size(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                stringResource(R.string.dash_activity_withdrawal),
                color = palette.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            // A blank note shows the default label instead.
            Text(
                w.note.ifBlank { defaultNote },
                color = palette.subtleText.copy(alpha = 0.6f),
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.size(8.dp))
        // A minus sign is always placed before the formatted amount, and the whole amount is drawn
        // in red.
        Text(
            "-" + formatMoney(w.amount),
            color = StatusRed,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = FontFamily.Monospace,
        )
    }
}

/**
 * Runs [DashboardScreen] again with the given callbacks and view model under [composer], as
 * [DashboardScreenRestart] does. The stored [changed] and [changed1] flags are not
 * needed here: the screen is called through a composable lambda, which tracks its own changes.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
internal fun restartDashboardScreen(
    onAddOrder: () -> Unit,
    onSeeAllOrders: () -> Unit,
    onSeeReportTab: () -> Unit,
    onSeeOrdersTab: () -> Unit,
    onSearch: () -> Unit,
    onWithdraw: () -> Unit,
    viewModel: DashboardViewModel,
    changed: Int,
    changed1: Int,
    composer: Composer,
    changedFlags: Int,
) {
    // The lambda captures the arguments for one call. onProducts is not passed, so on this path
    // the screen uses its empty default. The view model is the stored one rather than a new
    // hiltViewModel() lookup.
    val content: @Composable () -> Unit = {
        DashboardScreen(onAddOrder, onSeeAllOrders, onSeeReportTab, onSeeOrdersTab, onSearch, onWithdraw, viewModel)
    }
    // A composable lambda is compiled to a (Composer, Int) function, so it can be run with the
    // composer it is given.
    (content as (Composer, Int) -> Unit).invoke(composer, changedFlags)
}

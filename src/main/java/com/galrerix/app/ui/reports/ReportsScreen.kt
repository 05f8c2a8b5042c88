/*
 * Renders the reports screen from a view model's state as one vertical scroll with four stacked
 * cards: a header, a gradient KPI card, a per-channel breakdown and a ranked product list.
 * ReportsScreen collects the state flow once and passes plain values down, so the private
 * composables below keep no state of their own and only read theme colors through appPalette. The
 * KPI card draws a bar chart of monthly values only when at least one value is positive. Channel
 * rows take a color from a fixed list by position. Both list cards show a centered placeholder
 * text instead of rows when their list is empty.
 */
package com.galrerix.app.ui.reports

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.ui.common.formatMoney
import com.galrerix.app.ui.theme.Blue2
import com.galrerix.app.ui.theme.BlueDeep
import com.galrerix.app.ui.theme.appPalette
import com.galrerix.app.ui.theme.BrandYellow

/**
 * Background of the circular rank badge in TopProductItem; the leading byte is the alpha channel,
 * so this color is mostly transparent over the card.
 */
private val RankBadgeBg = Color(0x1AE8FF5C)
/**
 * Colors for channel rows, picked by row index modulo this list's size, so with five entries the
 * sixth channel reuses the first color.
 */
private val SourceColors = listOf(
    Color(0xFF9B7BFF),
    Color(0xFF2BD37C),
    Color(0xFFFFB052),
    Color(0xFF4D5EE6),
    Color(0xFFFF6B7A),
)

/**
 * Entry composable; with no argument, Hilt supplies the ReportsViewModel scoped to the current
 * navigation destination.
 */
@Composable
fun ReportsScreen(viewModel: ReportsViewModel = hiltViewModel()) {
    // Each new state emission recomposes this function, and the cards below are redrawn with the
    // new values.
    val s by viewModel.state.collectAsState()
    val palette = appPalette()

    // Modifier order matters here: background comes before systemBarsPadding so the color also
    // fills behind the system bars, and verticalScroll comes before the padding so the padding
    // scrolls with the content; the 110 dp bottom padding leaves empty space after the last card.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp)
            .padding(top = 12.dp, bottom = 110.dp),
    ) {
        ReportsHeader()
        Spacer(Modifier.height(18.dp))
        // State fields are passed as separate primitives and lists, so the card never sees the
        // state object itself.
        BlueKpiCard(s.netProfit, s.totalRevenue, s.totalCost, s.orderCount, s.monthlyHistory)
        Spacer(Modifier.height(14.dp))
        SourcesCard(s.topSources)
        Spacer(Modifier.height(14.dp))
        TopProductsCard(s.topProducts)
    }
}

@Composable
private fun ReportsHeader() {
    val palette = appPalette()
    Column(modifier = Modifier.padding(top = 8.dp, bottom = 4.dp)) {
        Text(
            stringResource(R.string.reports_subtitle),
            color = palette.mutedText,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            stringResource(R.string.reports_title),
            color = palette.text,
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.5).sp,
        )
    }
}

/**
 * Gradient card showing net profit in large type, an optional bar chart of the monthly values, and
 * three equal tiles for revenue, costs and order count.
 */
@Composable
private fun BlueKpiCard(netProfit: Double, totalRevenue: Double, totalCost: Double, orderCount: Int, monthly: List<Float>) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(Brush.linearGradient(listOf(BlueDeep, Blue2)))
            .padding(22.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                stringResource(R.string.reports_net_profit),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                formatMoney(netProfit),
                color = Color.White,
                fontSize = 44.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-1.5).sp,
                lineHeight = 46.sp,
            )

            Spacer(Modifier.height(16.dp))
            // Sparkline bars
            if (monthly.any { it > 0f }) {
                // Bars are scaled against the largest value, floored at 1: for [2, 4, 8] the
                // heights are 0.25, 0.5 and 1.0 of 80 dp, while for [0.5] the single bar fills
                // only half the height because the divisor becomes 1.
                val maxV = monthly.max().coerceAtLeast(1f)
                Row(
                    modifier = Modifier.fillMaxWidth().height(80.dp),
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                ) {
                    // Each value gets an equal-width slot through weight(1f), and the Row's bottom
                    // alignment makes the bars grow upward from a shared baseline.
                    monthly.forEach { v ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight(fraction = v / maxV)
                                .clip(RoundedCornerShape(4.dp))
                                .background(Color.White.copy(alpha = 0.18f)),
                        )
                    }
                }
                Spacer(Modifier.height(14.dp))
            }

            // The three tiles split the width equally because each gets weight(1f); the 10 dp gaps
            // are taken out before the split.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                KpiMini(stringResource(R.string.dash_kpi_revenue), formatMoney(totalRevenue), Modifier.weight(1f))
                KpiMini(stringResource(R.string.dash_kpi_costs), formatMoney(totalCost), Modifier.weight(1f))
                KpiMini(stringResource(R.string.dash_kpi_orders), orderCount.toString(), Modifier.weight(1f))
            }
        }
    }
}

/**
 * Translucent tile for one label and value; both texts are limited to one line, so long amounts
 * are cut off rather than growing the tile's height.
 */
@Composable
private fun KpiMini(label: String, value: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.08f))
            .padding(10.dp),
    ) {
        Text(
            label,
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
        Spacer(Modifier.height(2.dp))
        Text(
            value,
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1,
        )
    }
}

/**
 * Card listing sales per channel, one SourceRow per entry in the order given.
 */
@Composable
private fun SourcesCard(sources: List<TopSource>) {
    val palette = appPalette()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(22.dp))
            .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 14.dp),
    ) {
        Column {
            Text(
                stringResource(R.string.reports_sales_by_channel),
                color = palette.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(14.dp))
            // An empty list shows only the placeholder text, with 20 dp of vertical padding so the
            // card keeps some height.
            if (sources.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        stringResource(R.string.reports_empty_sources),
                        color = palette.subtleText.copy(alpha = 0.6f),
                        fontSize = 13.sp,
                    )
                }
            } else {
                // Spacers go only between rows, never after the last one, so the card's bottom
                // padding alone sets the gap below the final row.
                sources.forEachIndexed { i, src ->
                    SourceRow(src, SourceColors[i % SourceColors.size])
                    if (i < sources.lastIndex) Spacer(Modifier.height(12.dp))
                }
            }
        }
    }
}

/**
 * One channel: a color dot, the name, the profit, and a progress bar below that reuses the dot's
 * color.
 */
@Composable
private fun SourceRow(stat: TopSource, color: Color) {
    val palette = appPalette()
    Column {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(color),
            )
            Spacer(Modifier.size(8.dp))
            // weight(1f) lets the name take the remaining width, which keeps the profit text
            // pushed to the right edge.
            Text(
                stat.name,
                color = palette.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            // A monospace font keeps digits the same width, so amounts on consecutive rows line
            // up.
            Text(
                formatMoney(stat.profit),
                color = palette.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
            )
        }
        Spacer(Modifier.height(6.dp))
        // This outer box is the full-width track; the inner box drawn on top shows the filled
        // part.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(palette.progressBg),
        ) {
            // pct is used directly as a width fraction, so 0.4 fills 40% of the track and the
            // track color shows through the remaining 60%.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction = stat.pct)
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(color),
            )
        }
    }
}

/**
 * Card listing top products; each product's rank is its position in the list plus one, so the
 * list's order alone decides the ranking.
 */
@Composable
private fun TopProductsCard(products: List<TopProductRow>) {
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
            Text(
                stringResource(R.string.reports_top_products),
                color = palette.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(14.dp))
            if (products.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 20.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        stringResource(R.string.reports_empty_products),
                        color = palette.subtleText.copy(alpha = 0.6f),
                        fontSize = 13.sp,
                    )
                }
            } else {
                products.forEachIndexed { i, p ->
                    TopProductItem(rank = i + 1, product = p)
                    // As in SourcesCard, spacing is added only between items.
                    if (i < products.lastIndex) {
                        Spacer(Modifier.height(10.dp))
                    }
                }
            }
        }
    }
}

/**
 * One product row: the rank inside a circular badge, the name with its sold count beneath, and the
 * profit on the right.
 */
@Composable
private fun TopProductItem(rank: Int, product: TopProductRow) {
    val palette = appPalette()
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(RankBadgeBg),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                rank.toString(),
                color = BrandYellow,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
        Spacer(Modifier.size(12.dp))
        // weight(1f) makes the name column fill the space between the badge and the profit text.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                product.name,
                color = palette.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(2.dp))
            // reports_sold_count is a formatted string resource, and product.sold fills its
            // argument.
            Text(
                stringResource(R.string.reports_sold_count, product.sold),
                color = palette.subtleText.copy(alpha = 0.5f),
                fontSize = 11.sp,
            )
        }
        // The profit is shown in brand yellow and monospace, with a plus sign written before the
        // formatted amount.
        Text(
            "+" + formatMoney(product.profit),
            color = BrandYellow,
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = FontFamily.Monospace,
        )
    }
}

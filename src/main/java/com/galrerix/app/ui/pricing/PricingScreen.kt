/*
 * Draws a full-screen subscription pricing page with a close button, a title, a monthly/yearly
 * toggle and one card per entry in PLANS. PricingScreen owns the selected period as Compose state
 * and passes it down. PeriodSegment reports taps back through onSelect, and each PlanCard reads
 * the period to choose which price and suffix to show. A card whose key equals the current plan
 * key gets a "current" pill and no call-to-action. Every other card's button calls the
 * onContactSupport callback.
 */
package com.galrerix.app.ui.pricing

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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrerix.app.R
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.appPalette

/**
 * Colour for text, icons and pills drawn on BrandYellow surfaces, and the background of the
 * popular card's button and badge.
 */
private val DarkOnYellow = Color(0xFF0B0E1A)

/**
 * Cards render in list order. Each key is compared against currentPlan in PricingScreen, so the
 * strings must match exactly. Prices are whole numbers shown after a dollar sign, so pro's yearly
 * 40 appears as "$40" rather than the 48 that twelve monthly payments of 4 would make.
 */
private val PLANS = listOf(
    Plan(
        key = "free",
        nameRes = R.string.pricing_plan_free,
        monthlyPrice = 0,
        yearlyPrice = 0,
        features = listOf(
            R.string.pricing_feat_free_30_orders_strict,
            R.string.pricing_feat_basic_reports,
            R.string.pricing_feat_one_product,
        ),
    ),
    Plan(
        key = "pro",
        nameRes = R.string.pricing_plan_pro,
        monthlyPrice = 4,
        yearlyPrice = 40,
        features = listOf(
            R.string.pricing_feat_unlimited_orders,
            R.string.pricing_feat_pdf_excel_export,
            R.string.pricing_feat_advanced_reports,
            R.string.pricing_feat_priority_support,
        ),
        isPopular = true,
    ),
)

@Composable
fun PricingScreen(
    onClose: () -> Unit,
    onContactSupport: () -> Unit = {},
) {
    // Only "monthly" and "yearly" are ever written here. PlanCard treats any value other than
    // "monthly" as yearly.
    var period by remember { mutableStateOf("monthly") }
    // Fixed to "free", so with the PLANS above the free card is marked current and only the pro
    // card shows a button.
    val currentPlan = "free"
    val palette = appPalette()

    // The background is applied before systemBarsPadding so the colour fills behind the system
    // bars. verticalScroll comes before the inner padding so the padding scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp)
            .padding(top = 12.dp, bottom = 24.dp),
    ) {
        // Close button (top-left in LTR; respects layout-direction).
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The clip comes before background and clickable so both the fill and the touch ripple
            // are confined to the 40dp circle.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(palette.cardBg)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                // A null content description leaves the icon unlabelled for accessibility
                // services.
                Icon(Icons.Filled.Close, null, Modifier.size(16.dp), tint = palette.text)
            }
        }
        Spacer(Modifier.height(8.dp))

        // Header
        Column(modifier = Modifier.padding(top = 4.dp, bottom = 14.dp, start = 2.dp)) {
            Text(
                stringResource(R.string.pricing_title),
                color = palette.text,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.pricing_subtitle),
                color = palette.subtleText,
                fontSize = 13.sp,
            )
        }

        // Period segment
        PeriodSegment(period = period, onSelect = { period = it })
        Spacer(Modifier.height(14.dp))

        // Plans
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Every non-current card routes its button to the same onContactSupport callback,
            // whose default does nothing.
            PLANS.forEach { plan ->
                PlanCard(
                    plan = plan,
                    period = period,
                    isCurrent = plan.key == currentPlan,
                    onUpgradeClick = onContactSupport,
                )
            }
        }
    }
}

@Composable
private fun PeriodSegment(period: String, onSelect: (String) -> Unit) {
    val palette = appPalette()
    // The 3dp padding inside the 14dp-rounded track leaves a rim around the buttons. Their 11dp
    // corner radius (14 minus 3) keeps the inner and outer curves concentric.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(palette.cardBg)
            .padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons use weight(1f), so each takes half of the width left after the 2dp gap.
        SegmentButton(
            stringResource(R.string.pricing_monthly),
            period == "monthly",
            { onSelect("monthly") },
            Modifier.weight(1f),
        )
        SegmentButton(
            stringResource(R.string.pricing_yearly),
            period == "yearly",
            { onSelect("yearly") },
            Modifier.weight(1f),
        )
    }
}

/**
 * A selected button is filled with BrandYellow and has DarkOnYellow text. An unselected one is
 * transparent, with subtle text at 60% alpha.
 */
@Composable
private fun SegmentButton(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = appPalette()
    // The caller's modifier comes first, so the weight from PeriodSegment sizes the box before it
    // is clipped, filled and made clickable.
    Box(
        modifier
            .clip(RoundedCornerShape(11.dp))
            .background(if (selected) BrandYellow else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A single line keeps both halves the same height even if a translated label is long.
        Text(
            label,
            color = if (selected) DarkOnYellow else palette.subtleText.copy(alpha = 0.6f),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}

/**
 * Every colour on the card comes from isPopular and isCurrent, with isPopular taking precedence
 * wherever both would apply.
 */
@Composable
private fun PlanCard(
    plan: Plan,
    period: String,
    isCurrent: Boolean,
    onUpgradeClick: () -> Unit,
) {
    val palette = appPalette()
    // Read only to position the most-popular badge.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // For example, the pro plan with period "yearly" gets 40 and is then shown as "$40" followed
    // by the per-year suffix.
    val price = if (period == "monthly") plan.monthlyPrice else plan.yearlyPrice

    val cardBg = if (plan.isPopular) BrandYellow else palette.cardBg
    // The order of the branches matters: a popular card gets no visible border even when it is
    // also current. A current, non-popular card gets a 40%-alpha yellow outline.
    val cardBorder = when {
        plan.isPopular -> Color.Transparent
        isCurrent -> BrandYellow.copy(alpha = 0.4f)
        else -> palette.cardBorder
    }
    val onCardColor = if (plan.isPopular) DarkOnYellow else palette.text
    // Feature text on the yellow popular card is slightly more opaque (0.85 versus 0.75) than on
    // plain cards.
    val featureOpacity = if (plan.isPopular) 0.85f else 0.75f

    // The outer Box stacks the card and the optional badge. Because the badge is declared after
    // the card Column, it draws on top of it.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(cardBg)
                .border(1.dp, cardBorder, RoundedCornerShape(24.dp))
                .padding(20.dp),
        ) {
            // Header row: name + price | current pill
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
            ) {
                // Weight 1 lets the name and price column take all spare width, which pushes the
                // current pill to the end edge.
                Column(Modifier.weight(1f)) {
                    Text(
                        stringResource(plan.nameRes),
                        color = onCardColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    Spacer(Modifier.height(6.dp))
                    Row(verticalAlignment = Alignment.Bottom) {
                        // The first dollar sign is escaped so it prints literally, and the second
                        // interpolates price: 4 renders as "$4".
                        Text(
                            "\$$price",
                            color = onCardColor,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.ExtraBold,
                            letterSpacing = (-1).sp,
                        )
                        Spacer(Modifier.size(4.dp))
                        // The suffix follows the same monthly-or-else-yearly test as price, so the
                        // two always agree.
                        Text(
                            if (period == "monthly") stringResource(R.string.pricing_per_month)
                            else stringResource(R.string.pricing_per_year),
                            color = onCardColor.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.padding(bottom = 4.dp),
                        )
                    }
                }
                // The pill has no click handler and only marks the card as the current plan.
                if (isCurrent) {
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(DarkOnYellow.copy(alpha = 0.15f))
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            stringResource(R.string.pricing_current),
                            color = onCardColor,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
            Spacer(Modifier.height(14.dp))

            // Features
            plan.features.forEach { featRes ->
                Row(
                    Modifier.padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The check is DarkOnYellow on the yellow popular card and BrandYellow on
                    // plain cards, so it contrasts with either background.
                    Icon(
                        Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = if (plan.isPopular) DarkOnYellow else BrandYellow,
                    )
                    Spacer(Modifier.size(8.dp))
                    Text(
                        stringResource(featRes),
                        color = onCardColor.copy(alpha = featureOpacity),
                        fontSize = 13.sp,
                    )
                }
            }

            // CTA (only for non-current plans)
            if (!isCurrent) {
                Spacer(Modifier.height(14.dp))
                // The button's colours are the inverse of the card: dark with yellow text on the
                // popular card, and yellow with dark text on plain ones.
                val ctaBg = if (plan.isPopular) DarkOnYellow else BrandYellow
                val ctaFg = if (plan.isPopular) BrandYellow else DarkOnYellow
                // The label is chosen from the monthly price alone. With the PLANS above, a plan
                // priced 0 would say start-free and pro says upgrade.
                val ctaLabel = if (plan.monthlyPrice == 0) stringResource(R.string.pricing_start_free)
                else stringResource(R.string.pricing_upgrade)
                Box(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(ctaBg)
                        .clickable(onClick = onUpgradeClick)
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(ctaLabel, color = ctaFg, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }

        // Because Compose mirrors both Alignment.TopStart and the x offset in right-to-left
        // layouts, both branches place the badge on the physical right. It sits 16dp inward from
        // that edge and is raised 10dp so it straddles the card's top border.
        if (plan.isPopular) {
            // Most-popular badge overlapping the card's top edge; alignment and offset depend on layout direction.
            Box(
                modifier = Modifier
                    .align(if (isRtl) Alignment.TopStart else Alignment.TopEnd)
                    .offset(x = if (isRtl) 16.dp else (-16).dp, y = (-10).dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(DarkOnYellow)
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    stringResource(R.string.pricing_most_popular),
                    color = BrandYellow,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 0.5.sp,
                )
            }
        }
    }
}

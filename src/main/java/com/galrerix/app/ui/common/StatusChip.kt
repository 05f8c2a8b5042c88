/*
 * Renders an order status as a pill-shaped chip. A when over OrderStatus picks three things: a
 * background tint, a foreground color and a string resource. A Row then draws a colored dot, a
 * small gap and the localized label on that tinted pill. The background is the same theme color as
 * the foreground at 14% alpha, so each status keeps a single hue.
 */
package com.galrerix.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrerix.app.R
import com.galrerix.app.ui.theme.ShapePill
import com.galrerix.app.ui.theme.StatusCancelled
import com.galrerix.app.ui.theme.StatusDelivered
import com.galrerix.app.ui.theme.StatusNew
import com.galrerix.app.ui.theme.StatusProcessing
import com.galrerix.app.ui.theme.StatusReturned
import com.galrerix.app.ui.theme.StatusShipping

/**
 * Small colored capsule that shows an order status at a glance.
 *
 * Each [OrderStatus] maps to a soft tinted background and a saturated foreground.
 */
@Composable
fun StatusChip(status: OrderStatus, modifier: Modifier = Modifier) {
    // The when is used as an expression with no else branch, so a new OrderStatus value without a
    // branch here fails to compile.
    val (bg, fg, labelRes) = when (status) {
        // For example, NEW yields StatusNew at alpha 0.14 as background, full StatusNew for dot
        // and text, and R.string.status_new as label.
        OrderStatus.NEW -> Triple(StatusNew.copy(alpha = 0.14f), StatusNew, R.string.status_new)
        OrderStatus.PROCESSING -> Triple(StatusProcessing.copy(alpha = 0.14f), StatusProcessing, R.string.status_processing)
        OrderStatus.SHIPPING -> Triple(StatusShipping.copy(alpha = 0.14f), StatusShipping, R.string.status_shipping)
        OrderStatus.DELIVERED -> Triple(StatusDelivered.copy(alpha = 0.14f), StatusDelivered, R.string.status_delivered)
        OrderStatus.CANCELLED -> Triple(StatusCancelled.copy(alpha = 0.14f), StatusCancelled, R.string.status_cancelled)
        OrderStatus.RETURNED -> Triple(StatusReturned.copy(alpha = 0.14f), StatusReturned, R.string.status_returned)
    }
    // The caller's modifier comes first, so its size or padding sits outside the pill. Clip comes
    // before background so the tint is cut to ShapePill, and the padding comes after so the padded
    // area is tinted too.
    Row(
        modifier = modifier
            .clip(ShapePill)
            .background(bg)
            .padding(horizontal = 11.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 6dp dot in the foreground color, clipped to a circle before it is filled.
        Box(
            modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(fg),
        )
        Spacer(Modifier.size(6.dp))
        // The label shares the dot's foreground color.
        Text(
            text = stringResource(labelRes),
            color = fg,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

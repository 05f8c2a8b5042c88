package com.galrerix.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrerix.app.R
import com.galrerix.app.ui.theme.blue3
import com.galrerix.app.ui.theme.darkText3
import com.galrerix.app.ui.theme.statusGreen
import com.galrerix.app.ui.theme.statusOrange
import com.galrerix.app.ui.theme.statusPurple
import com.galrerix.app.ui.theme.statusRed

/**
 * Small colored capsule that shows an order status at a glance.
 *
 * Each [OrderStatus] maps to a soft tinted background and a saturated foreground.
 */
@Composable
fun StatusChip(status: OrderStatus, modifier: Modifier = Modifier) {
    // This `when` is used as a value, so it must cover every OrderStatus; a new status will not
    // compile until it gets a branch here. Each background is its foreground color at 0.14 alpha.
    val (bg, fg, labelRes) = when (status) {
        OrderStatus.NEW -> Triple(blue3.copy(alpha = 0.14f), blue3, R.string.status_new)
        OrderStatus.PROCESSING -> Triple(statusOrange.copy(alpha = 0.14f), statusOrange, R.string.status_processing)
        OrderStatus.SHIPPING -> Triple(statusPurple.copy(alpha = 0.14f), statusPurple, R.string.status_shipping)
        OrderStatus.DELIVERED -> Triple(statusGreen.copy(alpha = 0.14f), statusGreen, R.string.status_delivered)
        OrderStatus.CANCELLED -> Triple(statusRed.copy(alpha = 0.14f), statusRed, R.string.status_cancelled)
        OrderStatus.RETURNED -> Triple(darkText3.copy(alpha = 0.14f), darkText3, R.string.status_returned)
    }
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .padding(horizontal = 11.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The status dot reuses the label color.
        Box(
            modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(fg),
        )
        // The gap matches the 6.dp dot width, keeping the dot and label evenly spaced.
        Spacer(Modifier.size(6.dp))
        Text(
            text = stringResource(labelRes),
            color = fg,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

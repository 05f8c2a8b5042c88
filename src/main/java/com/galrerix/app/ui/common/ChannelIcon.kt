/*
 * Draws a small rounded square badge for an order channel. Each of the three OrderChannel values
 * maps to a gradient background and a white icon. Both are chosen by when expressions with no else
 * branch, so a new channel value needs a branch in each. The icon is scaled to 60% of the badge
 * size.
 */
package com.galrerix.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galrerix.app.ui.theme.ChannelInstagram
import com.galrerix.app.ui.theme.ChannelStore
import com.galrerix.app.ui.theme.ChannelWhatsapp

/** Small channel-specific badge icon (Instagram / WhatsApp / Store). */
@Composable
fun ChannelIcon(channel: OrderChannel, size: Dp = 22.dp, modifier: Modifier = Modifier) {
    val bg = when (channel) {
        OrderChannel.INSTAGRAM -> Brush.linearGradient(listOf(ChannelInstagram, Color(0xFFFCAF45)))
        OrderChannel.WHATSAPP -> Brush.linearGradient(listOf(ChannelWhatsapp, Color(0xFF128C7E)))
        // The same colour is used at both ends, giving a flat fill while keeping bg a Brush like
        // the other branches.
        OrderChannel.STORE -> Brush.linearGradient(listOf(ChannelStore, ChannelStore))
    }
    val icon: ImageVector = when (channel) {
        OrderChannel.INSTAGRAM -> Icons.Outlined.PhotoCamera
        OrderChannel.WHATSAPP -> Icons.AutoMirrored.Outlined.Chat
        OrderChannel.STORE -> Icons.Filled.Storefront
    }
    // Clip is applied before background so the fill follows the rounded corners. In the reverse
    // order, the fill would paint square corners.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(6.dp))
            .background(bg),
        contentAlignment = Alignment.Center,
    ) {
        // With contentDescription null, the icon is treated as decorative and skipped by
        // accessibility services. At the default 22.dp, the icon is 13.2.dp.
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier.size(size * 0.6f),
        )
    }
}

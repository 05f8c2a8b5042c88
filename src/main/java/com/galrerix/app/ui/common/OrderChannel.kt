package com.galrerix.app.ui.common

/** The channel an order came through; [ChannelIcon] draws a badge for each. */
enum class OrderChannel { INSTAGRAM, WHATSAPP, STORE }

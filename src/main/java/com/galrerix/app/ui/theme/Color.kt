/*
 * Declares the app's raw colours as ARGB values: brand accents; dark and light ramps for
 * background, surface, border and text; blue accents; then semantic names for order status, profit
 * and loss, sales channels and onboarding tones. Most semantic names alias a base constant rather
 * than holding their own value. Changing StatusGreen therefore also changes StatusDelivered,
 * ProfitGreen and OnbToneGreen. AppPalette builds its two palettes from some of these.
 */
package com.galrerix.app.ui.theme

import androidx.compose.ui.graphics.Color

/** Shared brand accents */
val BrandYellow   = Color(0xFFE8FF5C)
val BrandYellow2  = Color(0xFFF0FF7A)
val BrandYellowSoft = Color(0xFFFFFCB8)

/** Dark theme palette */
val DarkBg        = Color(0xFF0B1020)
val DarkBg2       = Color(0xFF0F1530)
val DarkSurface   = Color(0xFF161D3D)
val DarkSurface2  = Color(0xFF1C2447)
val DarkSurface3  = Color(0xFF232C56)
/**
 * Both dark borders are white with a low alpha byte, so they lighten whatever sits underneath.
 */
val DarkBorder    = Color(0x14FFFFFF)
val DarkBorder2   = Color(0x24FFFFFF)

/** Light theme palette */
val LightBg       = Color(0xFFF4F6FB)
val LightBg2      = Color(0xFFECEFF7)
val LightSurface  = Color(0xFFFFFFFF)
val LightSurface2 = Color(0xFFF8FAFD)
val LightSurface3 = Color(0xFFEEF2FA)
/**
 * Light borders reuse LightText's RGB at low alpha, mirroring the translucent dark borders.
 */
val LightBorder   = Color(0x140B1020)
val LightBorder2  = Color(0x240B1020)

val DarkText  = Color(0xFFF5F7FB)
val DarkText2 = Color(0xFFB8C0DA)
val DarkText3 = Color(0xFF7A85AD)

val LightText  = Color(0xFF0B1020)
val LightText2 = Color(0xFF3E4869)
val LightText3 = Color(0xFF6B7595)

/** Blue accents */
val BlueDeep    = Color(0xFF1E2A78)
val Blue2       = Color(0xFF2A3BB7)
val Blue3       = Color(0xFF4D5EE6)

/* ---------------- Status colours ---------------- */
/** Order status colors. */
val StatusGreen       = Color(0xFF2BD37C)
val StatusRed         = Color(0xFFFF6B7A)
val StatusOrange      = Color(0xFFFFB052)
val StatusPurple      = Color(0xFF9B7BFF)
/**
 * These are fixed constants, not palette reads, so each keeps the same value in both themes.
 * StatusReturned and ChannelStore stay DarkText3 even on light backgrounds.
 */
val StatusNew         = Blue3
val StatusProcessing  = StatusOrange
val StatusShipping    = StatusPurple
val StatusDelivered   = StatusGreen
val StatusCancelled   = StatusRed
val StatusReturned    = DarkText3

val ProfitGreen = StatusGreen
val LossRed     = StatusRed
val WarningAmber = StatusOrange
val InfoBlue    = Blue3

val ChannelWhatsapp  = Color(0xFF25D366)
val ChannelInstagram = Color(0xFFE1306C)
val ChannelStore     = DarkText3

/** Onboarding tone colors. */
val OnbToneRed    = StatusRed
val OnbTonePurple = StatusPurple
val OnbToneGreen  = StatusGreen
val OnbToneYellow = BrandYellow

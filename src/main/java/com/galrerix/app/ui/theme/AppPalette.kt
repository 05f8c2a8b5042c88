/*
 * Bundles semantic colour tokens into one value, builds a dark and a light instance from the
 * constants in Color.kt, and shares the chosen one through a composition local. paletteForTheme
 * maps a dark flag to one of the two instances, which can then be provided via LocalAppPalette.
 * Composables read the current instance with appPalette(). Where no value is provided, the dark
 * set is returned.
 */
package com.galrerix.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Theme tokens. Read these in any composable via [appPalette].
 */
data class AppPalette(
    val bg: Color,
    val surface: Color,
    val cardBg: Color,
    val cardBorder: Color,
    val text: Color,
    val mutedText: Color,
    val subtleText: Color,
    val progressBg: Color,
    val divider: Color,
    val brandYellow: Color,
    val isDark: Boolean
)

/**
 * Card, border, muted and progress tones here put a low alpha byte in front of white, so they tint
 * whatever surface lies beneath instead of being opaque.
 */
private val DarkPalette = AppPalette(
    bg            = DarkBg,
    surface       = DarkSurface,
    cardBg        = Color(0x0AFFFFFF),
    cardBorder    = Color(0x0FFFFFFF),
    text          = Color.White,
    mutedText     = Color(0x80FFFFFF),
    subtleText    = Color(0x8CFFFFFF),
    progressBg    = Color(0x0DFFFFFF),
    divider       = DarkBorder,
    brandYellow   = BrandYellow,
    isDark        = true
)

/**
 * Muted and subtle text share LightText's RGB and differ from it only in alpha. Cards reuse the
 * plain surface colour.
 */
private val LightPalette = AppPalette(
    bg            = LightBg,
    surface       = LightSurface,
    cardBg        = LightSurface,
    cardBorder    = LightBorder,
    text          = LightText,
    mutedText     = Color(0x990B1020),
    subtleText    = Color(0xB30B1020),
    progressBg    = LightBorder,
    divider       = LightBorder,
    brandYellow   = BrandYellow,
    isDark        = false
)

/**
 * Because this uses compositionLocalOf, composables that read it recompose when a different
 * palette is provided.
 */
val LocalAppPalette: ProvidableCompositionLocal<AppPalette> = compositionLocalOf { DarkPalette }

/**
 * Marked read-only because it only reads composition state, so Compose creates no group for the
 * call.
 */
@Composable
@ReadOnlyComposable
fun appPalette(): AppPalette = LocalAppPalette.current

fun paletteForTheme(isDark: Boolean): AppPalette =
    if (isDark) DarkPalette else LightPalette

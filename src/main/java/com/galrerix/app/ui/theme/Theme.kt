/*
 * Builds the app's Material theme from two fixed colour schemes, one dark and one light, and picks
 * between them by the darkTheme flag. The same flag chooses the palette handed down through
 * LocalAppPalette, so composables reading either the MaterialTheme colours or the app palette
 * agree on light or dark. Both modes use the same shapes.
 */
package com.galrerix.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

/** Dark text and icons on brand yellow. */
val DarkOnYellow = Color(0xFF0B0E1A)

/**
 * Dark scheme: brand yellow is primary, with the dark background colour drawn on it.
 */
private val DarkColors = darkColorScheme(
    primary = BrandYellow,
    onPrimary = DarkBg,
    secondary = Blue3,
    onSecondary = DarkText,
    background = DarkBg,
    onBackground = DarkText,
    surface = DarkSurface,
    onSurface = DarkText,
    surfaceVariant = DarkSurface2,
    onSurfaceVariant = DarkText2,
    outline = DarkBorder2,
    error = StatusRed,
)

/**
 * Light scheme: it keeps the dark scheme's primary, secondary and error colours; only the
 * backgrounds, surfaces, text and outline change.
 */
private val LightColors = lightColorScheme(
    primary = BrandYellow,
    onPrimary = LightText,
    secondary = Blue3,
    onSecondary = LightSurface,
    background = LightBg,
    onBackground = LightText,
    surface = LightSurface,
    onSurface = LightText,
    surfaceVariant = LightSurface3,
    onSurfaceVariant = LightText2,
    outline = LightBorder2,
    error = StatusRed,
)

/**
 * Material colours and [appPalette] follow [darkTheme] together, so both kinds of screens repaint
 * when the saved theme changes.
 */
@Composable
fun GalreRixTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        shapes = GalreRixShapes,
    ) {
        CompositionLocalProvider(LocalAppPalette provides paletteForTheme(darkTheme), content = content)
    }
}

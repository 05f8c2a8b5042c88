/*
 * Wraps the Material 3 OutlinedTextField with palette colours, the small shape and a single line.
 * Value, label, keyboard options and visual transformation are passed through unchanged.
 */
package com.galrerix.app.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import com.galrerix.app.ui.theme.ShapeSM
import com.galrerix.app.ui.theme.appPalette

/**
 * Single-line, full-width labelled field in the app's palette. The accent is brand yellow on the
 * dark theme and the text colour on the light one, where yellow would be hard to see.
 */
@Composable
fun GalreRixTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    val palette = appPalette()
    // The accent colours the focused border, focused label and cursor. Unfocused, the border uses
    // cardBorder and the label mutedText.
    val accent = if (palette.isDark) palette.brandYellow else palette.text
    // The caller's modifier comes first and fillMaxWidth is appended. The field therefore spans
    // whatever width remains after the caller's own padding, as in the user search box with its 18
    // dp margins.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        shape = ShapeSM,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = palette.text,
            unfocusedTextColor = palette.text,
            focusedBorderColor = accent,
            unfocusedBorderColor = palette.cardBorder,
            focusedLabelColor = accent,
            unfocusedLabelColor = palette.mutedText,
            cursorColor = accent,
        ),
        modifier = modifier.fillMaxWidth(),
    )
}

/*
 * Small composables reused by the form, search, admin and support screens, so that they share the
 * same shapes, sizes and colours. Each one reads the theme palette through appPalette and mixes it
 * with the fixed BrandYellow accent and DarkOnYellow text. CardTextField takes its colours from
 * cardFieldColors, and the search field uses that same colour set. None of them holds state:
 * values and callbacks come in from the caller, and every tap is handed straight back out.
 */
package com.galrerix.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrerix.app.R
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.DarkOnYellow
import com.galrerix.app.ui.theme.appPalette

/** Round back arrow on the card colour, at the top of the full-screen forms and the search. */
@Composable
fun BackCircleButton(onClick: () -> Unit) {
    val palette = appPalette()
    // Modifier order matters here. clip comes before background and clickable, so both the fill
    // and the press ripple are cut to the circle. The box is 40dp, which sets the tap target,
    // while the arrow inside is only 20dp.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(palette.cardBg)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is the button's only content, so this description is what screen readers
        // announce for the button.
        Icon(
            Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = stringResource(R.string.action_back),
            tint = palette.text,
            modifier = Modifier.size(20.dp),
        )
    }
}

/** Single-line, full-width labelled field on the card colour with the brand-yellow accent. */
@Composable
fun CardTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholder: String? = null,
    isError: Boolean = false,
) {
    val palette = appPalette()
    // When placeholder is null, the let yields null and no placeholder slot is passed at all;
    // otherwise the placeholder shows in the muted colour. keyboardType only picks the soft
    // keyboard layout and does not filter what is typed.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it, color = palette.mutedText) } },
        singleLine = true,
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = RoundedCornerShape(16.dp),
        colors = cardFieldColors(),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Text field colours on the card colour with the brand-yellow accent, for the form and search fields. */
@Composable
fun cardFieldColors(): TextFieldColors {
    val palette = appPalette()
    // Only these nine colours are overridden, so disabled and error colours stay at the Material
    // defaults. The container is cardBg in both states, so focus turns the border, label and
    // cursor yellow but leaves the fill unchanged.
    return OutlinedTextFieldDefaults.colors(
        focusedTextColor = palette.text,
        unfocusedTextColor = palette.text,
        focusedContainerColor = palette.cardBg,
        unfocusedContainerColor = palette.cardBg,
        focusedBorderColor = BrandYellow,
        unfocusedBorderColor = palette.cardBorder,
        focusedLabelColor = BrandYellow,
        unfocusedLabelColor = palette.mutedText,
        cursorColor = BrandYellow,
    )
}

/** Full-width brand-yellow form button; disabled it is drawn at 35% and ignores taps. */
@Composable
fun FormButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    // When disabled, only the background fades; the text keeps full-strength DarkOnYellow.
    // clickable with enabled false drops both the tap and the ripple.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (enabled) BrandYellow else BrandYellow.copy(alpha = 0.35f))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = DarkOnYellow, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
    }
}

/**
 * Top row of the admin and support screens: the back arrow, then [title], then a small spinner
 * while [loading] and, when [onRefresh] is given, a refresh button.
 */
@Composable
fun BackTopBar(
    onBack: () -> Unit,
    loading: Boolean = false,
    onRefresh: (() -> Unit)? = null,
    title: @Composable RowScope.() -> Unit,
) {
    val palette = appPalette()
    // Slots are laid out left to right with no weights of their own. Because title receives
    // RowScope, a title given Modifier.weight(1f) pushes the spinner and refresh button to the
    // end. The spinner and the refresh button are independent, so both may show at once.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, stringResource(R.string.cd_back), tint = palette.text)
        }
        title()
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = palette.brandYellow, strokeWidth = 2.dp)
        }
        if (onRefresh != null) {
            IconButton(onClick = onRefresh) {
                Icon(Icons.Outlined.Refresh, stringResource(R.string.action_retry), tint = palette.mutedText)
            }
        }
    }
}

/** Clickable card row of the admin lists: a brand-yellow circle with [name]'s first letter, then [content]. */
@Composable
fun InitialCardRow(name: String, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    val palette = appPalette()
    // clip comes before clickable so the ripple keeps the 20dp corners. padding comes last so the
    // whole card, padding included, responds to a tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(42.dp).clip(CircleShape).background(palette.brandYellow),
            contentAlignment = Alignment.Center,
        ) {
            // trim drops leading spaces before one character is taken, so "  shop" shows "S", and
            // an empty or all-blank name leaves the circle empty. uppercase() here does not depend
            // on the device locale.
            Text(name.trim().take(1).uppercase(), color = DarkOnYellow, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        }
        Spacer(Modifier.size(12.dp))
        content()
    }
}

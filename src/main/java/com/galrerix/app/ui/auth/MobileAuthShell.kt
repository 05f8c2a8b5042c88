/*
 * Supplies the frame, input field and main button shared by the sign-in screens, all in fixed dark
 * colours. MobileAuthShell stacks the brand mark, title and subtitle above each screen's own
 * content. AuthField draws one labelled input with its own placeholder and error border.
 * AuthPrimaryButton forwards to PrimaryButton. authBannerMessage turns an ErrorCode plus the
 * state's server message into banner text through ErrorMapper.
 */
package com.galrerix.app.ui.auth

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrerix.app.R
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.ErrorMapper
import com.galrerix.app.ui.common.PrimaryButton
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.DarkBg
import com.galrerix.app.ui.theme.DarkBorder
import com.galrerix.app.ui.theme.DarkOnYellow
import com.galrerix.app.ui.theme.StatusRed

/*
 * The auth screens are drawn on the dark background in both themes, so their colours are fixed
 * rather than read from appPalette().
 */
/** Dark foreground on a brand-yellow fill. */
val authDarkText = DarkOnYellow
/** Labels, placeholders and icons inside fields. */
val authFieldDimText = Color(0x66FFFFFF)
/** Secondary copy such as subtitles and prompts. */
val authSubtleText = Color(0x8CFFFFFF)
/**
 * The divider colour reuses the dark theme's border colour.
 */
val authDividerDim = DarkBorder
/**
 * A translucent white fill behind each AuthField, so the dark page shows through.
 */
val authFieldBg = Color(0x0DFFFFFF)
/**
 * This is the border of a field that is not flagged as an error. It is private, unlike the other
 * colours here, so only AuthField uses it.
 */
private val authFieldBorder = Color(0x1AFFFFFF)

/** The banner text for [code], with the server's own message where it sent one. */
fun authBannerMessage(context: Context, code: ErrorCode, state: AuthUiState): String =
    ErrorMapper.toMessage(context, code, state.errorMessage)

/**
 * Common frame of the auth screens: dark page, optional brand mark, title, subtitle, then the
 * screen's [content]. The page scrolls and keeps clear of the system bars and the keyboard.
 */
@Composable
fun MobileAuthShell(
    title: String,
    subtitle: String,
    showBrand: Boolean,
    content: @Composable () -> Unit,
) {
    // The outer box paints DarkBg across the whole window, behind the system bars too, because the
    // insets are applied only to the inner column.
    Box(modifier = Modifier.fillMaxSize().background(DarkBg)) {
        // The insets come before verticalScroll, so the scroll viewport itself ends above the
        // keyboard and the lower fields can be scrolled into view. The 24 dp padding comes after
        // it and pads the scrolled content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 24.dp),
        ) {
            // With the brand row, the title sits 36 dp below it. Without it, a 16 dp spacer keeps
            // the title off the top edge.
            if (showBrand) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(BrandYellow),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The letter comes from a string resource, so it can differ per locale.
                        Text(
                            text = stringResource(R.string.app_logo_letter),
                            color = authDarkText,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    Text(
                        text = stringResource(R.string.app_name),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
                Spacer(Modifier.height(36.dp))
            } else {
                Spacer(Modifier.height(16.dp))
            }
            // Negative letter spacing tightens the large title, and lineHeight 36.sp sets the
            // spacing when it wraps.
            Text(
                text = title,
                color = Color.White,
                fontSize = 30.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp,
                lineHeight = 36.sp,
            )
            Spacer(Modifier.height(8.dp))
            Text(text = subtitle, color = authSubtleText, fontSize = 14.sp, lineHeight = 20.sp)
            Spacer(Modifier.height(28.dp))
            // The screen's content comes 28 dp below the subtitle, inside the same scrolling
            // column, so it scrolls together with the header.
            content()
        }
    }
}

/**
 * Label above a rounded single-line input with a leading icon; the placeholder shows while the
 * value is empty, a password is masked and a field flagged by [isError] gets a red border.
 */
@Composable
fun AuthField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    icon: ImageVector,
    placeholder: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    isPassword: Boolean = false,
    isError: Boolean = false,
) {
    // The label sits 8 dp above the input row.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = label,
            color = authFieldDimText,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp,
        )
        // The row has a fixed 54 dp height, like PrimaryButton. The border switches to StatusRed
        // while isError is true and returns to authFieldBorder when it is false.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(authFieldBg)
                .border(1.dp, if (isError) StatusRed else authFieldBorder, RoundedCornerShape(16.dp))
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = authFieldDimText)
            Spacer(Modifier.width(12.dp))
            // The placeholder and the text field share one Box. The placeholder is drawn only
            // while value is empty, so the first typed character removes it.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                if (value.isEmpty()) {
                    Text(text = placeholder, color = authFieldDimText, fontSize = 15.sp)
                }
                // Password mode only masks the characters on screen, and onValueChange still
                // receives the real text. The keyboard type and action come from the parameters,
                // defaulting to Text and Next.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    textStyle = TextStyle(color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
                    cursorBrush = SolidColor(BrandYellow),
                    keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
                    visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                )
            }
        }
    }
}

/** The auth screens' main action; the shared [PrimaryButton] in the same yellow. */
@Composable
fun AuthPrimaryButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // enabled and loading pass through unchanged, and PrimaryButton's default modifier is used.
    PrimaryButton(text = text, onClick = onClick, enabled = enabled, loading = loading)
}

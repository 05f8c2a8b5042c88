/*
 * Renders the settings page from SettingsViewModel state and turns taps into either view-model
 * calls (avatar upload, language, currency, theme, logout) or the navigation callbacks passed in.
 * One collected state snapshot feeds every card, so any change to the user, the loading flag or
 * the error recomposes the screen. Logout takes three steps: a local flag opens a confirm dialog,
 * confirming calls the view model, and onLogout is never called here directly but is handed to the
 * collector of the view model's events. SettingsCard, LinkRow and ChoiceRow are the building
 * blocks every section is made of.
 */
package com.galrerix.app.ui.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.domain.util.ErrorMapper
import com.galrerix.app.ui.common.CurrencyKind
import com.galrerix.app.ui.support.rememberRemoteImage
import com.galrerix.app.ui.theme.DarkOnYellow
import com.galrerix.app.ui.theme.ShapePill
import com.galrerix.app.ui.theme.StatusRed
import com.galrerix.app.ui.theme.appPalette

@Composable
fun SettingsScreen(
    onProfileEdit: () -> Unit,
    onChangePassword: () -> Unit,
    onPricing: () -> Unit,
    onSupport: (isAdmin: Boolean) -> Unit,
    onAdminUsers: () -> Unit,
    onLogout: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val palette = appPalette()
    val context = LocalContext.current
    val user = state.user
    // A null user counts as non-admin, so the admin panel link stays hidden and onSupport receives
    // false until a user with isAdmin true is in state.
    val isAdmin = user?.isAdmin == true
    // Remembered across recompositions but reset when the screen leaves composition; while it is
    // true, the dialog at the end of this function is shown.
    var confirmLogout by remember { mutableStateOf(false) }

    // Keyed on Unit, so exactly one collector runs while the screen is in composition and is
    // cancelled when it leaves; it receives onLogout, which is the only path by which that
    // callback reaches the caller.
    LaunchedEffect(Unit) {
        SettingsEventCollector(viewModel.events, onLoggedOut = onLogout).collect()
    }

    // The picked image is uploaded as the avatar; a cancelled pick gives null and does nothing.
    val pickAvatar = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.updateProfileImage(uri.toString())
    }

    // systemBarsPadding comes before verticalScroll so the scrolling viewport stays clear of the
    // system bars, while the padding after it sits inside the scrolled content, so the side, top
    // and 110dp bottom gaps scroll with the cards rather than staying fixed.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp)
            .padding(top = 12.dp, bottom = 110.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            stringResource(R.string.settings_title),
            color = palette.text,
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.5).sp,
            modifier = Modifier.padding(top = 8.dp),
        )

        // Profile card
        SettingsCard(stringResource(R.string.settings_section_profile)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // state.avatarUrl takes precedence and the user's avatarUrl is the fallback; when
                // both are null, or the image is still loading or fails, the initial letter below
                // is shown instead.
                val avatar = rememberRemoteImage(state.avatarUrl ?: user?.avatarUrl)
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(palette.brandYellow)
                        .clickable { pickAvatar.launch("image/*") },
                    contentAlignment = Alignment.Center,
                ) {
                    if (avatar != null) {
                        Image(avatar, null, modifier = Modifier.size(56.dp), contentScale = ContentScale.Crop)
                    } else {
                        // The name is trimmed before its first character is taken and uppercased,
                        // so " sara" shows "S"; a null user or a blank name leaves the circle
                        // empty.
                        Text(
                            user?.name?.trim()?.take(1)?.uppercase().orEmpty(),
                            color = DarkOnYellow,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    }
                }
                Spacer(Modifier.size(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(user?.name.orEmpty(), color = palette.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text(user?.email.orEmpty(), color = palette.mutedText, fontSize = 12.sp)
                    // The store name line is added only when it is present and not blank;
                    // otherwise the column has just the name and email.
                    user?.storeName?.takeIf { it.isNotBlank() }?.let {
                        Text(it, color = palette.subtleText, fontSize = 12.sp)
                    }
                }
                if (state.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = palette.brandYellow, strokeWidth = 2.dp)
                }
            }
            Text(
                stringResource(R.string.settings_logo_hint),
                color = palette.subtleText,
                fontSize = 11.sp,
            )
            // The error line exists only while errorCode is non-null; ErrorMapper builds the text
            // from the code and the optional errorMessage with the current context.
            state.errorCode?.let { code ->
                Text(
                    ErrorMapper.toMessage(context, code, state.errorMessage),
                    color = StatusRed,
                    fontSize = 12.sp,
                )
            }
            LinkRow(stringResource(R.string.settings_profile_edit), onProfileEdit)
            LinkRow(stringResource(R.string.settings_change_logo)) { pickAvatar.launch("image/*") }
        }

        // Preferences: language, currency, theme
        SettingsCard(stringResource(R.string.settings_section_preferences)) {
            // The stored language is used unchanged, so a value other than "ar" or "en" leaves
            // both pills unhighlighted while either tap still works.
            ChoiceRow(
                label = stringResource(R.string.settings_preferences_lang),
                options = listOf("ar" to stringResource(R.string.lang_arabic), "en" to stringResource(R.string.lang_english)),
                selected = state.language,
                onSelect = viewModel::updateLanguage,
            )
            // fromRaw turns the stored string into a CurrencyKind and the options are built from
            // the same entries, so the highlighted key is always one of the listed codes; each
            // label reads as the code followed by the symbol in brackets.
            ChoiceRow(
                label = stringResource(R.string.settings_preferences_currency),
                options = CurrencyKind.entries.map { it.code to "${it.code} (${it.symbol})" },
                selected = CurrencyKind.fromRaw(state.currency).code,
                onSelect = viewModel::updateCurrency,
            )
            // Example: a stored "dark" or any unknown value highlights the dark pill; a tap sends
            // the key "dark" or "light" to updateTheme.
            ChoiceRow(
                label = stringResource(R.string.settings_preferences_theme),
                options = listOf("dark" to stringResource(R.string.theme_dark), "light" to stringResource(R.string.theme_light)),
                // Only "light" selects the light theme, as in AppViewModel.
                selected = if (state.theme == "light") "light" else "dark",
                onSelect = viewModel::updateTheme,
            )
        }

        SettingsCard(stringResource(R.string.settings_section_security)) {
            LinkRow(stringResource(R.string.settings_security_change_password), onChangePassword)
        }

        SettingsCard(stringResource(R.string.settings_section_subscription)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.subscription_label),
                    color = palette.mutedText,
                    fontSize = 13.sp,
                    modifier = Modifier.weight(1f),
                )
                // The plan name is localized with the current language setting; with no user or no
                // plan the free-plan label is shown.
                Text(
                    user?.plan?.displayName(state.language) ?: stringResource(R.string.subscription_free),
                    color = palette.text,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            LinkRow(stringResource(R.string.action_upgrade), onPricing)
        }

        SettingsCard(null) {
            // The admin flag is passed along with the support tap, leaving the choice of
            // destination to the caller; the admin panel link below is composed only for admins.
            LinkRow(stringResource(R.string.settings_support)) { onSupport(isAdmin) }
            if (isAdmin) {
                LinkRow(stringResource(R.string.settings_admin_panel), onAdminUsers)
            }
        }

        // Tapping only raises the confirm flag; nothing is logged out until the dialog's confirm
        // button is pressed.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(StatusRed.copy(alpha = 0.14f))
                .clickable { confirmLogout = true }
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(stringResource(R.string.action_logout), color = StatusRed, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }

    // Sits outside the scrolling Column, so it appears as a dialog over the page whatever the
    // scroll position. Tapping outside or pressing back clears the flag like Cancel; confirm
    // clears it first and then calls logout, so the dialog closes at once.
    if (confirmLogout) {
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            text = { Text(stringResource(R.string.settings_logout_confirm)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmLogout = false
                    viewModel.logout()
                }) { Text(stringResource(R.string.action_logout), color = StatusRed) }
            },
            dismissButton = {
                TextButton(onClick = { confirmLogout = false }) { Text(stringResource(R.string.action_cancel)) }
            },
            containerColor = palette.surface,
            textContentColor = palette.text,
        )
    }
}

/**
 * Clip precedes background so the fill follows the 22dp corners, and the border reuses that shape.
 * content is emitted straight into the Column, so the title and each of its children are separated
 * by spacing, 10dp unless given; a null title composes no header.
 */
@Composable
internal fun SettingsCard(title: String?, spacing: Dp = 10.dp, content: @Composable () -> Unit) {
    val palette = appPalette()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(22.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(spacing),
    ) {
        if (title != null) {
            Text(title, color = palette.text, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        content()
    }
}

/**
 * Clipping before clickable keeps the tap ripple inside the 12dp corners. The label's weight takes
 * all spare width, pushing the arrow to the end; the auto-mirrored arrow points left in
 * right-to-left layouts such as the Arabic option.
 */
@Composable
private fun LinkRow(label: String, onClick: () -> Unit) {
    val palette = appPalette()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = palette.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, null, tint = palette.mutedText)
    }
}

/** A label and a row of pills; [selected] holds the key of the highlighted option. */
@Composable
private fun ChoiceRow(
    label: String,
    options: List<Pair<String, String>>,
    selected: String,
    onSelect: (String) -> Unit,
) {
    val palette = appPalette()
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(label, color = palette.mutedText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        // Every pill has weight 1f, so options share the width evenly: two options on a 328dp row
        // get 160dp each after the 8dp gap.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            options.forEach { (key, text) ->
                val isSelected = key == selected
                // Matched by key rather than label, and onSelect also gets the key, e.g. "en"
                // rather than the English label; the selected pill turns yellow with dark text.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .clip(ShapePill)
                        .background(if (isSelected) palette.brandYellow else palette.progressBg)
                        .clickable { onSelect(key) },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text,
                        color = if (isSelected) DarkOnYellow else palette.text,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

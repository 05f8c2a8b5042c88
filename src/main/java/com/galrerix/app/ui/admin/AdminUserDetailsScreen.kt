/*
 * Renders one user's admin record from AdminUserDetailsViewModel state. A fixed top bar sits above
 * a scrolling column with an optional error and retry, then, once details exist, profile, stats
 * and session cards and a ban or unban button. Toasts from the view model are collected for as
 * long as the screen is composed. Unban calls the view model directly, while ban first opens a
 * dialog that collects a free-text reason and passes it on confirm. InfoRow drops rows whose value
 * is blank, so the cards list only the fields that hold a value.
 */
package com.galrerix.app.ui.admin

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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.ui.settings.SettingsCard
import com.galrerix.app.data.remote.dto.AdminSession
import com.galrerix.app.data.remote.dto.AdminUserFull
import com.galrerix.app.data.remote.dto.AdminUserStats
import com.galrerix.app.ui.common.BackTopBar
import com.galrerix.app.ui.common.formatMoney
import com.galrerix.app.ui.theme.DarkOnYellow
import com.galrerix.app.ui.theme.StatusGreen
import com.galrerix.app.ui.theme.StatusRed
import com.galrerix.app.ui.theme.appPalette

/** One user's details for the admin: profile, stats and sessions, with ban and unban. */
@Composable
fun AdminUserDetailsScreen(
    onBack: () -> Unit,
    viewModel: AdminUserDetailsViewModel = hiltViewModel(),
) {
    // Each new state the view model emits recomposes the screen.
    val state by viewModel.state.collectAsState()
    val palette = appPalette()
    val context = LocalContext.current
    // This is held with remember rather than rememberSaveable, so the dialog closes if the
    // activity is recreated.
    var banDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves. The collector keeps the context from that first composition.
    LaunchedEffect(Unit) {
        viewModel.toasts.collect(AdminUserToastCollector(context))
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding(),
    ) {
        // The title's weight(1f) makes it take the width the bar's other items leave free.
        BackTopBar(onBack, state.isLoading) {
            Text(
                stringResource(R.string.admin_user_details_title),
                color = palette.text,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.weight(1f),
            )
        }

        // Only this inner column scrolls, so the top bar stays in place. spacedBy(14.dp) sets the
        // gap between the error, the cards and the action button.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp)
                .padding(top = 8.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The error block does not depend on details, so if both are set, the error and retry
            // button appear above the cards.
            state.error?.let { error ->
                Text(error, color = StatusRed, fontSize = 13.sp)
                TextButton(onClick = viewModel::refresh) { Text(stringResource(R.string.action_retry), color = palette.brandYellow) }
            }

            val details = state.details
            // The cards and the action button appear only once details are non-null. Until then,
            // only the error, if there is one, is shown.
            if (details != null) {
                UserCard(details.user)
                StatsCard(details.stats)
                SessionsCard(details.sessions)

                // Ban or unban, depending on the user's current state.
                val banned = details.user.isBanned
                // Colour, label and tap action all follow banned: a banned user gets a green unban
                // pill, any other user a red ban pill. alpha comes before clip and background, so
                // the whole pill drops to half opacity while an action runs.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(if (state.isActionInProgress) 0.5f else 1f)
                        .clip(RoundedCornerShape(20.dp))
                        .background(if (banned) StatusGreen.copy(alpha = 0.14f) else StatusRed.copy(alpha = 0.14f))
                        .clickable(enabled = !state.isActionInProgress) {
                            // Unban needs no reason and is sent at once. Ban only opens the
                            // dialog, and the request is sent from the dialog's confirm button.
                            if (banned) viewModel.unbanUser() else banDialog = true
                        }
                        .padding(vertical = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // While an action runs, a spinner replaces the label and clickable is
                    // disabled, so a second tap cannot start another request.
                    if (state.isActionInProgress) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = palette.text, strokeWidth = 2.dp)
                    } else {
                        Text(
                            stringResource(if (banned) R.string.admin_unban else R.string.admin_ban),
                            color = if (banned) StatusGreen else StatusRed,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }

    // The dialog is composed outside the main column. When banDialog turns false it leaves
    // composition, its remembered reason is dropped, and each opening starts with an empty field.
    if (banDialog) {
        val reason = remember { mutableStateOf("") }
        // The decoration is rebuilt only when the palette changes. It receives the same reason
        // state that the field edits.
        val decoration = remember(palette) { BanReasonContent(palette, reason) }
        AlertDialog(
            onDismissRequest = { banDialog = false },
            title = { Text(stringResource(R.string.admin_ban)) },
            text = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(palette.cardBg)
                        .border(1.dp, palette.cardBorder, RoundedCornerShape(14.dp))
                        .padding(12.dp),
                ) {
                    // BasicTextField hands its inner text to decorationBox, and the prebuilt
                    // decoration draws around it. Each keystroke writes to reason, and the confirm
                    // button reads it.
                    BasicTextField(
                        value = reason.value,
                        onValueChange = { reason.value = it },
                        textStyle = TextStyle(color = palette.text, fontSize = 14.sp),
                        cursorBrush = SolidColor(palette.brandYellow),
                        modifier = Modifier.fillMaxWidth(),
                        decorationBox = { inner -> decoration(inner) },
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    banDialog = false
                    viewModel.banUser(reason.value)
                }) { Text(stringResource(R.string.admin_ban), color = StatusRed) }
            },
            dismissButton = {
                TextButton(onClick = { banDialog = false }) { Text(stringResource(R.string.action_cancel)) }
            },
            containerColor = palette.surface,
            titleContentColor = palette.text,
        )
    }
}

/**
 * Returns without drawing anything for a null, empty or blank value, so callers can pass optional
 * fields as they are. The label takes the spare width and pushes the value to the row's end.
 */
@Composable
private fun InfoRow(label: String, value: String?) {
    if (value.isNullOrBlank()) return
    val palette = appPalette()
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(label, color = palette.mutedText, fontSize = 12.sp, modifier = Modifier.weight(1f))
        Text(value, color = palette.text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun UserCard(user: AdminUserFull) {
    val palette = appPalette()
    val name = user.name?.takeIf { it.isNotBlank() } ?: user.email
    // Only the first locale's language is checked. "ar" selects planNameAr, and any other language
    // selects planNameEn.
    val arabic = LocalConfiguration.current.locales[0].language == "ar"
    SettingsCard(null, 8.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(52.dp).clip(CircleShape).background(palette.brandYellow),
                contentAlignment = Alignment.Center,
            ) {
                // The avatar letter is the first character after trimming, in upper case. An empty
                // string leaves the circle blank.
                Text(name.trim().take(1).uppercase(), color = DarkOnYellow, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
            }
            Spacer(Modifier.size(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(name, color = palette.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    if (user.isAdmin) AdminBadge(stringResource(R.string.admin_badge_admin), palette.brandYellow)
                    if (user.isBanned) AdminBadge(stringResource(R.string.admin_badge_banned), StatusRed)
                }
                Text(user.email, color = palette.mutedText, fontSize = 12.sp)
            }
        }
        // The ban reason is shown only for a banned user with a non-blank reason, so a reason
        // stored on an unbanned user is ignored.
        if (user.isBanned) {
            user.banReason?.takeIf { it.isNotBlank() }?.let {
                Text(stringResource(R.string.admin_ban_reason, it), color = StatusRed, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(4.dp))
        InfoRow(stringResource(R.string.auth_field_store_name), user.storeName)
        InfoRow(stringResource(R.string.auth_field_phone), user.phone)
        // The plan row falls back to planId only when the localized name is null. A blank
        // localized name is kept, and InfoRow then hides the row.
        InfoRow(stringResource(R.string.subscription_label), (if (arabic) user.planNameAr else user.planNameEn) ?: user.planId)
        InfoRow(stringResource(R.string.settings_label_language), user.language)
        InfoRow(stringResource(R.string.settings_preferences_currency), user.currency)
        InfoRow(stringResource(R.string.admin_field_ip), user.signupIp)
        // Nulls are skipped and the rest joined with a space, so Iraq and IQ give "Iraq IQ". With
        // both null the result is "", which ifBlank turns into null, and the row is hidden.
        InfoRow(stringResource(R.string.admin_field_country), listOfNotNull(user.country, user.countryCode).joinToString(" ").ifBlank { null })
        // createdAt is shown exactly as the DTO holds it, with no date formatting here.
        InfoRow(stringResource(R.string.admin_field_joined), user.createdAt)
    }
}

/**
 * Counts are converted with toString and amounts with formatMoney before InfoRow applies its blank
 * check.
 */
@Composable
private fun StatsCard(stats: AdminUserStats) {
    SettingsCard(stringResource(R.string.admin_stats_title), 8.dp) {
        InfoRow(stringResource(R.string.dash_kpi_orders), stats.ordersTotal.toString())
        InfoRow(stringResource(R.string.status_delivered), stats.ordersDelivered.toString())
        InfoRow(stringResource(R.string.admin_stat_pending), stats.ordersPending.toString())
        InfoRow(stringResource(R.string.dash_kpi_revenue), formatMoney(stats.revenue))
        InfoRow(stringResource(R.string.dash_total_profit), formatMoney(stats.profit))
        InfoRow(stringResource(R.string.admin_stat_withdrawals), stats.withdrawalsTotal.toString())
        InfoRow(stringResource(R.string.withdraw_total_withdrawn), formatMoney(stats.withdrawalsAmount))
    }
}

/**
 * Sessions are listed in the order given, each as a name line and a details line. An empty list
 * shows the shared placeholder from AdminComposables instead.
 */
@Composable
private fun SessionsCard(sessions: List<AdminSession>) {
    val palette = appPalette()
    SettingsCard(stringResource(R.string.admin_sessions_title), 8.dp) {
        if (sessions.isEmpty()) {
            // This invokes the lambda stored in the field at this moment.
            AdminComposables.UserDetailsScreen.noSessionsYet()
        } else {
            sessions.forEach { s ->
                Column {
                    // A null device name shows a dash, so every entry keeps its first line.
                    Text(s.deviceInfo ?: "—", color = palette.text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    // The ip and one time are joined with " · ", where lastUsedAt wins over
                    // createdAt. For example, ip A with lastUsedAt null and createdAt T gives "A ·
                    // T". With all three null the line is empty.
                    Text(
                        listOfNotNull(s.ip, s.lastUsedAt ?: s.createdAt).joinToString(" · "),
                        color = palette.mutedText,
                        fontSize = 11.sp,
                    )
                }
            }
        }
    }
}

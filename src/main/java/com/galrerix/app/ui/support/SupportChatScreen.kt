/*
 * Drives one support conversation in two modes chosen by threadId: the user's own chat, or an
 * admin's view of a given thread with a plan-activation action for that user. On entry it
 * initializes the view model with the thread or null, then renders messages, connection status and
 * activation results from three state flows. Typed text and picked images go to the view model's
 * send calls. Effects keep the list scrolled to the newest message and show each activation result
 * once in a snackbar before clearing it. MessageBubble draws one message, its time and, for own
 * messages, a delivery-status icon.
 */
package com.galrerix.app.ui.support

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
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
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.data.repository.SupportMessage
import com.galrerix.app.data.repository.SupportMessageStatus
import com.galrerix.app.ui.common.BackTopBar
import com.galrerix.app.ui.theme.DarkOnYellow
import com.galrerix.app.ui.theme.StatusGreen
import com.galrerix.app.ui.theme.appPalette
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The user's support chat, or with a [threadId] above 0 the admin's view of that user's thread,
 * where the admin can also activate a plan for [userId].
 */
@Composable
fun SupportChatScreen(
    onBack: () -> Unit,
    threadId: Long = 0L,
    userId: Long = 0L,
    userName: String = "",
    viewModel: SupportChatViewModel = hiltViewModel(),
) {
    // Any threadId of 0 or below, including the default, selects the user's own chat.
    val adminMode = threadId > 0L
    val messages by viewModel.messages.collectAsState()
    val connected by viewModel.connected.collectAsState()
    val activationResult by viewModel.activationResult.collectAsState()
    val palette = appPalette()
    val listState = rememberLazyListState()
    val snackHost = remember { SnackbarHostState() }
    var text by remember { mutableStateOf("") }
    var planDialog by remember { mutableStateOf(false) }

    // Keyed on threadId, so the view model is initialized once per thread: null for the user's
    // chat, the thread id for an admin view.
    LaunchedEffect(threadId) {
        viewModel.initialize(if (adminMode) threadId else null)
    }
    // Keep the newest message in view.
    LaunchedEffect(messages.size) {
        // Keyed on the count only, so a status change such as SENT to READ does not scroll, while
        // an added message scrolls to the last index.
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex)
    }
    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
    // result cleared, so each result is shown once; a new result arriving meanwhile restarts this
    // effect.
    LaunchedEffect(activationResult) {
        activationResult?.let {
            snackHost.showSnackbar(it)
            viewModel.clearActivationResult()
        }
    }

    // A picked image is sent as its content URI string; a cancelled pick returns null and sends
    // nothing.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.sendImage(uri.toString())
    }

    // The outer Box lets the SnackbarHost overlay the chat column instead of taking a place in it.
    Box(modifier = Modifier.fillMaxSize().background(palette.bg)) {
        // imePadding shrinks the column when the keyboard opens, so the input bar stays above it
        // while the list keeps the weighted space.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .imePadding(),
        ) {
            // Header
            BackTopBar(onBack) {
                Column(modifier = Modifier.weight(1f)) {
                    // The admin view titles the chat with the userName passed in; the user's view
                    // uses the fixed support title.
                    Text(
                        if (adminMode) userName else stringResource(R.string.support_title),
                        color = palette.text,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    // The green online row is composed only while connected is true.
                    if (connected) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.size(7.dp).clip(CircleShape).background(StatusGreen))
                            Spacer(Modifier.size(5.dp))
                            Text(stringResource(R.string.support_online), color = palette.mutedText, fontSize = 11.sp)
                        }
                    }
                }
                // Only the admin view gets the plan button, which opens the activation dialog
                // below.
                if (adminMode) {
                    IconButton(onClick = { planDialog = true }) {
                        Icon(Icons.Outlined.WorkspacePremium, stringResource(R.string.admin_activate_plan), tint = palette.brandYellow)
                    }
                }
            }

            LazyColumn(
                state = listState,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
            ) {
                // The key is pendingId when present, otherwise the numeric id as a string, so
                // messages with and without a pendingId share one string key space; keys must stay
                // unique or LazyColumn throws.
                items(messages, key = { it.pendingId ?: it.id.toString() }) { msg ->
                    // In the user's chat their own messages are "mine"; in the admin's view the
                    // admin's replies are.
                    MessageBubble(msg, mine = msg.fromUser != adminMode)
                }
            }

            // Input bar
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The image button is always enabled, unlike the send button.
                IconButton(onClick = { pickImage.launch("image/*") }) {
                    Icon(Icons.Outlined.Image, null, tint = palette.mutedText)
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(22.dp))
                        .background(palette.cardBg)
                        .border(1.dp, palette.cardBorder, RoundedCornerShape(22.dp))
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                ) {
                    // Grows up to four lines and then scrolls inside the field; the hint is
                    // composed with the inner field only while the text is empty.
                    BasicTextField(
                        value = text,
                        onValueChange = { text = it },
                        textStyle = TextStyle(color = palette.text, fontSize = 14.sp),
                        cursorBrush = SolidColor(palette.brandYellow),
                        maxLines = 4,
                        modifier = Modifier.fillMaxWidth(),
                        decorationBox = { inner ->
                            if (text.isEmpty()) {
                                Text(stringResource(R.string.support_hint), color = palette.subtleText, fontSize = 14.sp)
                            }
                            inner()
                        },
                    )
                }
                Spacer(Modifier.size(8.dp))
                // Clickable only when the text is not blank, so "   " cannot be sent; the text
                // goes to sendText untrimmed and the field is cleared right after that call
                // returns.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(palette.brandYellow)
                        .clickable(enabled = text.isNotBlank()) {
                            viewModel.sendText(text)
                            text = ""
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, stringResource(R.string.action_send), tint = DarkOnYellow, modifier = Modifier.size(20.dp))
                }
            }
        }
        // Placed in the Box rather than the padded Column, so it overlays the chat 80dp above the
        // bottom edge.
        SnackbarHost(snackHost, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 80.dp))
    }

    // Both choices activate the "pro" plan for userId: 30 days as "monthly" or 365 days as
    // "yearly". Each closes the dialog before calling activatePlan; the confirm slot is empty
    // because the two choices are the actions.
    if (planDialog) {
        val pro = stringResource(R.string.pricing_plan_pro)
        AlertDialog(
            onDismissRequest = { planDialog = false },
            title = { Text(stringResource(R.string.admin_activate_plan)) },
            text = {
                Column {
                    TextButton(onClick = {
                        planDialog = false
                        viewModel.activatePlan(userId, "pro", 30, "monthly")
                    }) { Text("$pro · ${stringResource(R.string.pricing_monthly)}") }
                    TextButton(onClick = {
                        planDialog = false
                        viewModel.activatePlan(userId, "pro", 365, "yearly")
                    }) { Text("$pro · ${stringResource(R.string.pricing_yearly)}") }
                }
            },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { planDialog = false }) { Text(stringResource(R.string.action_cancel)) }
            },
            containerColor = palette.surface,
            titleContentColor = palette.text,
        )
    }
}

/**
 * Own messages get a yellow bubble with dark text aligned to the end; others use the card color
 * aligned to the start. widthIn caps the bubble at 280dp, so short messages stay narrow and long
 * ones wrap.
 */
@Composable
private fun MessageBubble(msg: SupportMessage, mine: Boolean) {
    val palette = appPalette()
    val bubbleBg = if (mine) palette.brandYellow else palette.cardBg
    val fg = if (mine) DarkOnYellow else palette.text
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 280.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(bubbleBg)
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            // An image message shows a 48dp image icon in place of the picture while it loads or
            // when loading fails; the 200dp cropped picture replaces it once decoded.
            msg.imageUrl?.let { url ->
                val image = rememberRemoteImage(url)
                if (image != null) {
                    Image(
                        image,
                        null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(200.dp).clip(RoundedCornerShape(12.dp)),
                    )
                } else {
                    Icon(Icons.Outlined.Image, null, tint = fg, modifier = Modifier.size(48.dp))
                }
            }
            // Blank text is skipped, so an image-only message has no empty line under the picture.
            if (msg.text.isNotBlank()) {
                Text(msg.text, color = fg, fontSize = 14.sp)
            }
            Row(
                modifier = Modifier.align(Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // createdAt is read as epoch milliseconds and shown as 24-hour time in the device
                // time zone; Locale.US keeps Western digits even under an Arabic locale.
                Text(
                    SimpleDateFormat("HH:mm", Locale.US).format(Date(msg.createdAt)),
                    color = fg.copy(alpha = 0.6f),
                    fontSize = 10.sp,
                )
                // The status icon appears only on own messages: a clock while sending, one tick
                // when sent, two ticks for delivered and read, and an error icon on failure; read
                // differs from delivered only by full opacity.
                if (mine) {
                    Spacer(Modifier.size(4.dp))
                    Icon(
                        when (msg.status) {
                            SupportMessageStatus.SENDING -> Icons.Outlined.Schedule
                            SupportMessageStatus.SENT -> Icons.Outlined.Done
                            SupportMessageStatus.DELIVERED, SupportMessageStatus.READ -> Icons.Outlined.DoneAll
                            SupportMessageStatus.FAILED -> Icons.Outlined.ErrorOutline
                        },
                        null,
                        tint = fg.copy(alpha = if (msg.status == SupportMessageStatus.READ) 1f else 0.6f),
                        modifier = Modifier.size(12.dp),
                    )
                }
            }
        }
    }
}

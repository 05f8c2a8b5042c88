/*
 * Lists the support threads held in AdminThreadsViewModel's state, with a top bar that receives
 * the loading flag and the refresh action. Each row resolves a display name once through
 * threadUserName and hands that same name to the row and to onThreadOpen, so the opened chat is
 * titled as the list showed it. An error line and an empty-state message sit above the list, and
 * ThreadRow adds the email, last message preview, time and unread badge.
 */
package com.galrerix.app.ui.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.data.remote.dto.AdminThreadDto
import com.galrerix.app.ui.common.BackTopBar
import com.galrerix.app.ui.common.InitialCardRow
import com.galrerix.app.ui.theme.StatusRed
import com.galrerix.app.ui.theme.appPalette

/** The admin's list of support threads; opening one passes its id, the user's id and name. */
@Composable
fun AdminThreadsScreen(
    onBack: () -> Unit,
    onThreadOpen: (threadId: Long, userId: Long, userName: String) -> Unit,
    viewModel: AdminThreadsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val palette = appPalette()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding(),
    ) {
        // BackTopBar receives the back callback, the loading flag and viewModel::refresh; the
        // title's weight lets it fill the space left beside them.
        BackTopBar(onBack, state.loading, viewModel::refresh) {
            Text(
                stringResource(R.string.admin_threads_title),
                color = palette.text,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.weight(1f),
            )
        }

        // The error is shown as the raw string from state, not mapped through ErrorMapper, and
        // stays above the list even while threads are listed.
        state.error?.let {
            Text(it, color = StatusRed, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 18.dp, vertical = 4.dp))
        }

        // Shown only when loading has finished with no threads, so the first load does not flash
        // the empty text; the empty LazyColumn below still takes the remaining space.
        if (state.threads.isEmpty() && !state.loading) {
            Box(modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.admin_threads_empty), color = palette.subtleText.copy(alpha = 0.6f), fontSize = 13.sp)
            }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keying by thread id keeps each row's state attached to its thread when the list is
            // refreshed or reordered; LazyColumn throws if two threads share an id.
            items(state.threads, key = { it.id }) { thread ->
                val name = threadUserName(thread)
                // The resolved name, not the raw userName, goes to onThreadOpen, so a thread
                // without a name still opens with its store name, email or "#id".
                ThreadRow(thread, name) { onThreadOpen(thread.id, thread.userId, name) }
            }
        }
    }
}

/**
 * The user's name, else store name, else email, else "#id"; the chat header shows it. It is never
 * blank, since an empty path segment would not match the admin chat route.
 */
private fun threadUserName(thread: AdminThreadDto): String =
    thread.userName?.takeIf { it.isNotBlank() }
        ?: thread.storeName?.takeIf { it.isNotBlank() }
        ?: thread.userEmail?.takeIf { it.isNotBlank() }
        ?: "#${thread.userId}"

/**
 * The name also goes to InitialCardRow with the click handler; the left column takes the spare
 * width and cuts each line to one with an ellipsis.
 */
@Composable
private fun ThreadRow(thread: AdminThreadDto, name: String, onClick: () -> Unit) {
    val palette = appPalette()
    InitialCardRow(name, onClick) {
        Column(modifier = Modifier.weight(1f)) {
            Text(name, color = palette.text, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The email is skipped when it equals the name, e.g. when threadUserName fell back to
            // the email, so it is not shown twice.
            thread.userEmail?.takeIf { it != name }?.let {
                Text(it, color = palette.mutedText, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            thread.lastMessagePreview?.let {
                Text(it, color = palette.subtleText, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            // lastMessageAt is shown as the string received, with no date formatting.
            thread.lastMessageAt?.let {
                Text(it, color = palette.mutedText, fontSize = 10.sp)
            }
            // The red badge appears only for a positive count, e.g. 3 shows "3"; zero hides it
            // along with its spacer.
            if (thread.unreadForAdmin > 0) {
                Spacer(Modifier.size(4.dp))
                Box(
                    modifier = Modifier.clip(CircleShape).background(StatusRed).padding(horizontal = 7.dp, vertical = 2.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(thread.unreadForAdmin.toString(), color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

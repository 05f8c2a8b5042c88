/*
 * Shows the admin's searchable user list from AdminUsersViewModel. It has a top bar with title and
 * total count, a search field whose edits go to onQueryChange, an error line, an empty-list
 * message and a lazy list of user rows. Tapping a row passes that user's id to onUserOpen.
 * AdminBadge is declared internal here and reused by the details screen for its admin and banned
 * markers.
 */
package com.galrerix.app.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import com.galrerix.app.data.remote.dto.AdminUserSummary
import com.galrerix.app.ui.common.BackTopBar
import com.galrerix.app.ui.common.GalreRixTextField
import com.galrerix.app.ui.common.InitialCardRow
import com.galrerix.app.ui.common.formatMoney
import com.galrerix.app.ui.theme.ShapePill
import com.galrerix.app.ui.theme.StatusRed
import com.galrerix.app.ui.theme.appPalette

/** The admin's user list with a search box; opening a user passes their id. */
@Composable
fun AdminUsersScreen(
    onBack: () -> Unit,
    onUserOpen: (userId: Long) -> Unit,
    viewModel: AdminUsersViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val palette = appPalette()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding(),
    ) {
        // Unlike the details screen, this bar also receives viewModel::refresh alongside
        // state.loading.
        BackTopBar(onBack, state.loading, viewModel::refresh) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.admin_users_title),
                    color = palette.text,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                // The count comes from state.totalCount, not from the size of state.users.
                Text(
                    stringResource(R.string.admin_users_count, state.totalCount),
                    color = palette.mutedText,
                    fontSize = 12.sp,
                )
            }
        }

        // The field is controlled: it shows state.query, so typed text appears only after
        // onQueryChange updates that state.
        GalreRixTextField(
            value = state.query,
            onValueChange = viewModel::onQueryChange,
            label = stringResource(R.string.admin_users_search),
            modifier = Modifier.padding(horizontal = 18.dp),
        )

        state.error?.let {
            Text(it, color = StatusRed, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp))
        }

        // The empty message waits until loading has ended, so a request in flight does not flash
        // it. The LazyColumn below is still composed, with no items.
        if (state.users.isEmpty() && !state.loading) {
            Box(modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.admin_users_empty), color = palette.subtleText.copy(alpha = 0.6f), fontSize = 13.sp)
            }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keying rows by id keeps each row's state with its user when the list is filtered or
            // reordered. Ids must be unique, because LazyColumn throws on a duplicate key.
            items(state.users, key = { it.id }) { user ->
                UserRow(user) { onUserOpen(user.id) }
            }
        }
    }
}

/**
 * The same fallback as the details screen applies: the email replaces a null or blank name, and
 * that string also goes to InitialCardRow.
 */
@Composable
private fun UserRow(user: AdminUserSummary, onClick: () -> Unit) {
    val palette = appPalette()
    val name = user.name?.takeIf { it.isNotBlank() } ?: user.email
    InitialCardRow(name, onClick) {
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets a long name shrink and ellipsize instead of
                // pushing the badges out. A short name is not stretched, so the badges sit right
                // after it.
                Text(
                    name,
                    color = palette.text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                if (user.isAdmin) AdminBadge(stringResource(R.string.admin_badge_admin), palette.brandYellow)
                if (user.isBanned) AdminBadge(stringResource(R.string.admin_badge_banned), StatusRed)
            }
            Text(user.email, color = palette.mutedText, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The store line appears only for a non-blank store name.
            user.storeName?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = palette.subtleText, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // Revenue and order count are stacked right-aligned at the row's end.
        Column(horizontalAlignment = Alignment.End) {
            Text(formatMoney(user.totalRevenue), color = palette.text, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.admin_orders_count, user.ordersCount), color = palette.mutedText, fontSize = 11.sp)
        }
    }
}

/**
 * Emits a 6 dp spacer and then the pill into the caller's layout, so it belongs in a Row after the
 * text it marks. The pill is tinted with the colour at 0.14 alpha behind full-strength text.
 */
@Composable
internal fun AdminBadge(text: String, color: Color) {
    Spacer(Modifier.size(6.dp))
    Box(
        modifier = Modifier
            .clip(ShapePill)
            .background(color.copy(alpha = 0.14f))
            .padding(horizontal = 8.dp, vertical = 2.dp),
    ) {
        Text(text, color = color, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

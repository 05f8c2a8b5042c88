/*
 * Full-screen order search in which SearchViewModel owns both the query and its results. Each edit
 * in the top field goes to onQueryChange, and the screen redraws from the state that comes back.
 * That state decides between a hint, a no-results message and a counted list. Each match is drawn
 * as an OrderSummaryRow card with a status chip beneath it.
 */
package com.galrerix.app.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.data.repository.StoredOrder
import com.galrerix.app.ui.common.BackCircleButton
import com.galrerix.app.ui.common.StatusChip
import com.galrerix.app.ui.common.cardFieldColors
import com.galrerix.app.ui.orders.OrderSummaryRow
import com.galrerix.app.ui.theme.appPalette

/**
 * Order search: every change of the text asks the view model again, and the matching orders are
 * listed below the field.
 */
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    viewModel: SearchViewModel = hiltViewModel(),
) {
    // Both the query and the results come from this collected state.
    val s by viewModel.state.collectAsState()
    val palette = appPalette()

    // imePadding shrinks the column when the keyboard opens, so the field and the list stay above
    // it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg)
            .systemBarsPadding()
            .imePadding()
            .padding(top = 12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp).padding(top = 4.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BackCircleButton(onBack)
            Spacer(Modifier.size(10.dp))
            // value is s.query rather than local state, so the field shows only what the view
            // model stores, and onQueryChange receives every edit. weight(1f) fills the rest of
            // the row beside the back button and its 10dp gap.
            OutlinedTextField(
                value = s.query,
                onValueChange = viewModel::onQueryChange,
                placeholder = { Text(stringResource(R.string.search_placeholder), color = palette.mutedText) },
                leadingIcon = { Icon(Icons.Outlined.Search, null, tint = palette.mutedText) },
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                colors = cardFieldColors(),
                modifier = Modifier.weight(1f),
            )
        }

        when {
            // Before any text is typed only the hint is shown.
            s.query.isBlank() -> SearchMessage(stringResource(R.string.search_hint))
            // This case is reached only when the query has non-blank text; a query of only spaces
            // still counts as blank and shows the hint. A non-blank query with an empty result
            // list shows the no-results text.
            s.results.isEmpty() -> SearchMessage(stringResource(R.string.search_no_results))
            else -> {
                // The result count is passed as the format argument, for example 3 for three
                // matches.
                Text(
                    stringResource(R.string.search_results_count, s.results.size),
                    color = palette.mutedText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp),
                )
                // The 24dp bottom padding lets the last card scroll clear of the screen edge.
                LazyColumn(
                    contentPadding = PaddingValues(start = 18.dp, end = 18.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Keys tie each row to its order id across updates. LazyColumn rejects
                    // duplicate keys, so ids must be unique within the results.
                    items(s.results, key = { it.id }) { order -> SearchResultRow(order) }
                }
            }
        }
    }
}

@Composable
private fun SearchMessage(text: String) {
    val palette = appPalette()
    Box(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 40.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = palette.subtleText.copy(alpha = 0.6f), fontSize = 13.sp)
    }
}

@Composable
private fun SearchResultRow(order: StoredOrder) {
    val palette = appPalette()
    // The modifier turns the summary into a bordered card, and the trailing block adds the status
    // chip 6dp below.
    OrderSummaryRow(
        order,
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(palette.cardBg)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(18.dp))
            .padding(14.dp),
    ) {
        Spacer(Modifier.height(6.dp))
        StatusChip(order.status)
    }
}

/*
 * Pairs the current search text with the stored orders it matched.
 */
package com.galrerix.app.ui.dashboard

import com.galrerix.app.data.repository.StoredOrder

data class SearchUiState(
    val query: String = "",
    val results: List<StoredOrder> = emptyList()
)

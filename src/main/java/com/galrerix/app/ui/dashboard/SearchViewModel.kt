/*
 * Turns each query change into a repository search and publishes the query and its results
 * together as one state.
 */
package com.galrerix.app.ui.dashboard

import androidx.lifecycle.ViewModel
import com.galrerix.app.data.repository.OrdersRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Order search screen. Results update live as the query changes.
 */
@HiltViewModel
class SearchViewModel @Inject constructor(
    private val ordersRepository: OrdersRepository
) : ViewModel() {

    /**
     * Starts with a blank query and no results until onQueryChange is first called.
     */
    private val _state = MutableStateFlow(SearchUiState())
    val state: StateFlow<SearchUiState> = _state.asStateFlow()

    fun onQueryChange(query: String) {
        // The search runs on the caller's thread, and query and results are replaced in one
        // assignment, so observers never see them out of step.
        _state.value = SearchUiState(query = query, results = ordersRepository.search(query))
    }
}

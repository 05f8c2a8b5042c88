/*
 * Loads the admin user list and exposes it as one state flow. Each load reads the current query
 * from state, calls the admin list endpoint and turns the response, error body or exception into a
 * Result, which then updates the state. Query edits are debounced before loading, and a new load
 * cancels the previous one.
 */
package com.galrerix.app.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.SafeApiCall
import com.galrerix.app.data.remote.dto.AdminUsersResponse
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import dagger.hilt.android.lifecycle.HiltViewModel

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

@HiltViewModel
class AdminUsersViewModel @Inject constructor(
    private val api: ApiService,
    private val json: Json,
) : ViewModel() {

    private val _state = MutableStateFlow(AdminUsersUiState())
    val state: StateFlow<AdminUsersUiState> = _state.asStateFlow()

    /**
     * Pending debounce for query edits, replaced on each keystroke.
     */
    private var searchJob: Job? = null
    /**
     * Current in-flight load, cancelled when another load starts.
     */
    private var loadJob: Job? = null

    /**
     * The first fetch runs with the empty default query, so no filter is sent.
     */
    init { load() }

    fun onQueryChange(q: String) {
        _state.value = _state.value.copy(query = q)
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Typing "a" then "ab" within 280 ms cancels the first delay, so only one load runs,
            // for "ab".
            delay(280)   // debounce
            load()
        }
    }

    fun refresh() = load()

    private fun load() {
        // A newer load cancels the one in flight, so an older reply never overwrites newer results.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Previous users stay visible while loading, and the old error is cleared.
            _state.value = _state.value.copy(loading = true, error = null)
            // A blank or whitespace-only query becomes null, so no filter is passed.
            val q = _state.value.query.trim().takeIf { it.isNotEmpty() }
            // Map the response envelope or the error body to a Result
            val result: Result<AdminUsersResponse> = try {
                val response = api.adminListUsers(query = q)
                if (response.isSuccessful) {
                    val envelope = response.body()
                    val data = envelope?.data
                    // An HTTP success still counts as an error unless the envelope says ok and
                    // carries data.
                    if (envelope != null && envelope.ok && data != null) {
                        Result.Success(data)
                    } else {
                        SafeApiCall.toError(envelope?.error)
                    }
                } else {
                    val errorBody = response.errorBody()?.string()
                    val parsed = SafeApiCall.parseError(errorBody)
                    SafeApiCall.toError(parsed, response.code())
                }
            } catch (e: IOException) {
                Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown so a cancelled load stops instead of being reported as
                // an unknown error.
                throw cancelled
            } catch (e: Throwable) {
                Result.Error(ErrorCode.UNKNOWN, e.message, cause = e)
            }
            _state.value = when (result) {
                is Result.Success -> _state.value.copy(
                    loading = false,
                    users = result.data.users,
                    totalCount = result.data.count,
                )
                is Result.Error -> _state.value.copy(
                    loading = false,
                    error = result.message ?: "تعذّر التحميل",
                )
                Result.Loading -> _state.value
            }
        }
    }
}

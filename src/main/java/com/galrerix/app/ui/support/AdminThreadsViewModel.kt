/*
 * Keeps a list of admin support threads fresh by polling the server, and exposes it as a read-only
 * state flow. Polling starts in init and runs in viewModelScope until the view model is cleared.
 * Each cycle joins the Job from refresh, which sets loading, fetches the list and folds the
 * outcome into the state. Both network calls map responses the same way: an HTTP failure parses
 * the error body, a success needs ok true and non-null data, an IOException becomes a network
 * error, cancellation is rethrown and anything else is unknown. activatePlan leaves the state
 * alone and returns its Result to the caller.
 */
package com.galrerix.app.ui.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.SafeApiCall
import com.galrerix.app.data.remote.dto.ActivatePlanRequest
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

@HiltViewModel
class AdminThreadsViewModel @Inject constructor(
    private val api: ApiService,
    private val json: Json,
) : ViewModel() {

    /**
     * Only this class writes the state. Every update copies the current value, so fields it
     * doesn't set, such as the last thread list, carry over.
     */
    private val _state = MutableStateFlow(AdminThreadsUiState())
    val state: StateFlow<AdminThreadsUiState> = _state.asStateFlow()

    init {
        // Poll the thread list every 5 seconds while the view model is alive
        viewModelScope.launch {
            while (isActive) {
                // Waits for the request, so the 5 s delay counts from its completion and a slow
                // request never overlaps the next poll.
                refresh().join()
                delay(5_000)
            }
        }
    }

    /**
     * Returns the launched Job so the polling loop can wait on it; other callers may ignore it.
     */
    fun refresh(): Job {
        return viewModelScope.launch {
            _state.value = _state.value.copy(loading = true)
            val result = try {
                val resp = api.adminListThreads()
                if (resp.isSuccessful) {
                    val envelope = resp.body()
                    val data = envelope?.data
                    // A 2xx reply still fails unless the envelope says ok and carries data; a
                    // missing body passes a null error to toError.
                    if (envelope?.ok == true && data != null) Result.Success(data.threads) else SafeApiCall.toError(envelope?.error)
                } else {
                    SafeApiCall.toError(SafeApiCall.parseError(resp.errorBody()?.string()), resp.code())
                }
            } catch (e: java.io.IOException) {
                Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (t: Throwable) {
                Result.Error(ErrorCode.UNKNOWN, message = t.message, cause = t)
            }
            _state.value = when (result) {
                is Result.Success -> _state.value.copy(threads = result.data, loading = false, error = null)
                is Result.Error -> _state.value.copy(loading = false, error = result.message ?: "خطأ")
                else -> _state.value.copy(loading = false)
            }
        }
    }

    suspend fun activatePlan(userId: Long, planId: String, durationDays: Int, billingCycle: String): Result<Unit> =
        try {
            val resp = api.adminActivatePlan(userId, ActivatePlanRequest(planId = planId, durationDays = durationDays, billingCycle = billingCycle))
            if (resp.isSuccessful) {
                val envelope = resp.body()
                // The call only succeeds if data is non-null, even though the caller gets Unit.
                if (envelope?.ok == true && envelope.data != null) Result.Success(Unit) else SafeApiCall.toError(envelope?.error)
            } else {
                SafeApiCall.toError(SafeApiCall.parseError(resp.errorBody()?.string()), resp.code())
            }
        } catch (e: java.io.IOException) {
            Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (t: Throwable) {
            Result.Error(ErrorCode.UNKNOWN, message = t.message, cause = t)
        }
}

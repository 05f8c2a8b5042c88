/*
 * Exposes the support chat's messages and connection state from the repository as eagerly shared
 * StateFlows, and passes text and image sends straight to the repository. Initialization loads
 * either a thread picked by an admin or the user's own thread, marks it read, and starts polling,
 * which stops when the ViewModel is cleared. It also calls the admin plan-activation endpoint,
 * turns the HTTP response or any thrown exception into a Result, and publishes one display string
 * in activationResult until the UI clears it.
 */
package com.galrerix.app.ui.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.SafeApiCall
import com.galrerix.app.data.remote.dto.ActivatePlanRequest
import com.galrerix.app.data.remote.dto.ActivatePlanResponse
import com.galrerix.app.data.repository.SupportMessage
import com.galrerix.app.data.repository.SupportRepository
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

@HiltViewModel
class SupportChatViewModel @Inject constructor(
    private val repository: SupportRepository,
    private val api: ApiService,
    private val json: Json,
) : ViewModel() {

    /**
     * Eagerly starts collecting at construction, so the list stays current before any UI
     * subscribes; emptyList is shown until the repository emits.
     */
    val messages: StateFlow<List<SupportMessage>> = repository.messages
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val connected: StateFlow<Boolean> = repository.connected
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Holds the last activation outcome as text; null means there is nothing to show.
     */
    private val _activationResult = MutableStateFlow<String?>(null)
    val activationResult: StateFlow<String?> = _activationResult.asStateFlow()

    /**
     * Loading and markRead run in order inside one coroutine, so messages are marked read only
     * after the load finishes, while polling starts at once without waiting.
     */
    fun initialize(adminThreadId: Long?) {
        viewModelScope.launch {
            if (adminThreadId != null) {
                repository.loadThreadAsAdmin(adminThreadId)
            } else {
                repository.refresh()
            }
            repository.markRead()
        }
        repository.startPolling()
    }

    override fun onCleared() {
        super.onCleared()
        // Balances the startPolling call made in initialize.
        repository.stopPolling()
    }

    fun sendText(text: String) = repository.sendText(text)

    fun sendImage(uri: String, caption: String = "") = repository.sendImage(uri, caption)

    fun activatePlan(userId: Long, planId: String, days: Int, cycle: String) {
        viewModelScope.launch {
            val result: Result<ActivatePlanResponse> = try {
                val response = api.adminActivatePlan(userId, ActivatePlanRequest(planId, days, cycle))
                if (response.isSuccessful) {
                    val envelope = response.body()
                    val data = envelope?.data
                    // A 2xx response still counts as a failure unless the envelope exists, ok is
                    // true and data is present; for example, ok true with null data goes to
                    // toError.
                    if (envelope != null && envelope.ok && data != null) {
                        Result.Success(data)
                    } else {
                        SafeApiCall.toError(envelope?.error)
                    }
                } else {
                    // Non-2xx: parse the error body and map it with the HTTP status code
                    val errorBody = response.errorBody()?.string()
                    val parsed = SafeApiCall.parseError(errorBody)
                    SafeApiCall.toError(parsed, response.code())
                }
            } catch (e: IOException) {
                Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (e: Throwable) {
                Result.Error(ErrorCode.UNKNOWN, e.message, cause = e)
            }
            // Success builds a message from the uppercased planId and endsAt; an error with no
            // message falls back to a fixed string; any other Result variant sets null.
            _activationResult.value = when (result) {
                is Result.Success -> "تم تفعيل ${result.data.planId.uppercase()} حتى ${result.data.endsAt}"
                is Result.Error   -> result.message ?: "خطأ"
                else              -> null
            }
        }
    }

    /**
     * Resets to null so the same outcome is no longer published.
     */
    fun clearActivationResult() { _activationResult.value = null }
}

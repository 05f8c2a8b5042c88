/*
 * Loads one user's admin details by the id from the navigation arguments and exposes them as a
 * StateFlow. Ban and unban actions call the API, flag an action in progress, send the outcome as
 * one-off toasts through a channel, and reload on success. All three requests unwrap the response
 * the same way: a 2xx whose envelope is ok with non-null data becomes Result.Success, and anything
 * else goes through SafeApiCall into Result.Error. Each request runs in viewModelScope, and an id
 * of 0 or below stops every operation before any request is made.
 */
package com.galrerix.app.ui.admin

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.SafeApiCall
import com.galrerix.app.data.remote.dto.BanUserRequest
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

@HiltViewModel
class AdminUserDetailsViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val api: ApiService,
    private val json: Json,
) : ViewModel() {

    /**
     * A missing or non-numeric "userId" falls back to 0, which every entry point treats as
     * invalid.
     */
    private val userId: Long = savedState.get<String>("userId")?.toLongOrNull() ?: 0L

    private val _state = MutableStateFlow(AdminUserDetailsUiState())
    val state: StateFlow<AdminUserDetailsUiState> = _state.asStateFlow()

    /**
     * The buffered channel holds toasts sent while nothing is collecting, and receiveAsFlow
     * delivers each toast to one collector once instead of replaying it like state.
     */
    private val _toasts = Channel<AdminUserToast>(Channel.BUFFERED)
    val toasts: Flow<AdminUserToast> = _toasts.receiveAsFlow()

    /**
     * Starts the first load on creation, so the UI never has to trigger it.
     */
    init { load() }

    fun refresh() = load()

    fun banUser(reason: String?) {
        // An invalid id makes this a silent no-op, with no request and no toast.
        if (userId <= 0) return
        viewModelScope.launch {
            _state.value = _state.value.copy(isActionInProgress = true)
            val result = try {
                // A blank or whitespace-only reason is sent as null, not as an empty string.
                val resp = api.adminBanUser(userId, BanUserRequest(reason = reason?.takeIf { it.isNotBlank() }))
                if (resp.isSuccessful) {
                    val env = resp.body()
                    if (env != null && env.ok && env.data != null) Result.Success(env.data)
                    else SafeApiCall.toError(env?.error)
                } else {
                    // For a non-2xx response, the error body text is parsed into a code and then
                    // combined with the HTTP status.
                    val code = SafeApiCall.parseError(resp.errorBody()?.string())
                    SafeApiCall.toError(code, resp.code())
                }
            } catch (e: IOException) {
                Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (e: Throwable) {
                Result.Error(ErrorCode.UNKNOWN, e.message, cause = e)
            }
            // The flag is cleared before branching, so it drops on both success and failure.
            _state.value = _state.value.copy(isActionInProgress = false)
            when (result) {
                is Result.Success -> {
                    _toasts.trySend(AdminUserToast.Success("تم حظر المستخدم"))
                    // The reload replaces the whole state, which shows the new ban status.
                    load()
                }
                is Result.Error -> _toasts.trySend(AdminUserToast.Error(result.message ?: "تعذّر الحظر"))
                is Result.Loading -> Unit
            }
        }
    }

    fun unbanUser() {
        if (userId <= 0) return
        viewModelScope.launch {
            _state.value = _state.value.copy(isActionInProgress = true)
            val result = try {
                val resp = api.adminUnbanUser(userId)
                if (resp.isSuccessful) {
                    val env = resp.body()
                    if (env != null && env.ok && env.data != null) Result.Success(env.data)
                    else SafeApiCall.toError(env?.error)
                } else {
                    val code = SafeApiCall.parseError(resp.errorBody()?.string())
                    SafeApiCall.toError(code, resp.code())
                }
            } catch (e: IOException) {
                Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (e: Throwable) {
                Result.Error(ErrorCode.UNKNOWN, e.message, cause = e)
            }
            _state.value = _state.value.copy(isActionInProgress = false)
            when (result) {
                is Result.Success -> {
                    _toasts.trySend(AdminUserToast.Success("تم فك الحظر"))
                    load()
                }
                is Result.Error -> _toasts.trySend(AdminUserToast.Error(result.message ?: "تعذّر فك الحظر"))
                is Result.Loading -> Unit
            }
        }
    }

    private fun load() {
        if (userId <= 0) {
            // This error state is permanent, because userId is fixed at construction and refresh
            // lands here again.
            _state.value = AdminUserDetailsUiState(isLoading = false, error = "userId غير صالح")
            return
        }
        viewModelScope.launch {
            // copy keeps the current details visible during a refresh while clearing any old
            // error.
            _state.value = _state.value.copy(isLoading = true, error = null)
            val result = try {
                val resp = api.adminUserDetails(userId)
                if (resp.isSuccessful) {
                    val env = resp.body()
                    if (env != null && env.ok && env.data != null) Result.Success(env.data)
                    else SafeApiCall.toError(env?.error)
                } else {
                    val code = SafeApiCall.parseError(resp.errorBody()?.string())
                    SafeApiCall.toError(code, resp.code())
                }
            } catch (e: IOException) {
                Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (e: Throwable) {
                Result.Error(ErrorCode.UNKNOWN, e.message, cause = e)
            }
            // Both branches build the state from defaults, so a failed refresh drops previously
            // shown details. Result.Loading is never produced here.
            when (result) {
                is Result.Success -> _state.value = AdminUserDetailsUiState(
                    isLoading = false, details = result.data,
                )
                is Result.Error -> _state.value = AdminUserDetailsUiState(
                    isLoading = false,
                    error = result.message ?: "تعذّر التحميل",
                )
                is Result.Loading -> Unit
            }
        }
    }
}

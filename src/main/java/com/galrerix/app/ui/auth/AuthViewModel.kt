/*
 * Drives a shared login and sign-up form. Field setters write into one StateFlow of AuthUiState.
 * submit() validates a snapshot of that state, calls AuthRepository in viewModelScope, and
 * resolves the result in one of two ways: a one-shot navigation event on a buffered channel, or
 * field errors, an error code and a message written back into the state. The loading flag is
 * raised before the request starts and lowered only after the result handler has run.
 */
package com.galrerix.app.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.repository.AuthRepository
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shared by login and sign-up. Both submit the same form, validate client-side,
 * call the API, and resolve to a navigation event or an error.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * All writes go through update, which swaps the value atomically, so setter calls and the
     * request coroutine don't overwrite each other's fields.
     */
    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    /**
     * Navigation is sent through a channel rather than stored in state, so each event is received
     * once by one collector. BUFFERED lets send return without waiting for a collector until the
     * buffer fills.
     */
    private val _events = Channel<AuthEvent>(Channel.BUFFERED)
    val events: Flow<AuthEvent> = _events.receiveAsFlow()

    fun setTab(tab: AuthTab) = _state.update {
        it.copy(tab = tab, errors = emptyMap(), errorCode = null)
    }

    fun onNameChange(v: String) = _state.update { it.copy(name = v) }
    /**
     * Email is trimmed on every edit, so the stored value never has leading or trailing
     * whitespace. Name is trimmed only at submit.
     */
    fun onEmailChange(v: String) = _state.update { it.copy(email = v.trim()) }
    fun onStoreNameChange(v: String) = _state.update { it.copy(storeName = v) }
    fun onPhoneChange(v: String) = _state.update { it.copy(phone = v) }
    fun onPasswordChange(v: String) = _state.update { it.copy(password = v) }
    fun dismissBanner() = _state.update { it.copy(errorCode = null, errorMessage = null) }

    fun submit() {
        // The request uses this snapshot, so edits made while it is running are not sent.
        val s = _state.value
        // Light client-side validation.
        val errs = mutableMapOf<String, String>()
        if (s.email.isBlank()) errs["email"] = "REQUIRED"
        if (s.password.isBlank()) errs["password"] = "REQUIRED"
        // Name is required only on Signup. For example, Login with a blank name but a filled email
        // and password passes validation.
        if (s.tab == AuthTab.Signup && s.name.isBlank()) errs["name"] = "REQUIRED"
        // When a field fails, only the field errors are replaced and no request is made.
        if (errs.isNotEmpty()) {
            _state.update { it.copy(errors = errs) }
            return
        }

        _state.update { it.copy(loading = true, errors = emptyMap(), errorCode = null) }
        viewModelScope.launch {
            if (s.tab == AuthTab.Login) {
                handleLogin(authRepository.login(email = s.email, password = s.password))
            } else {
                // A blank storeName or phone is sent as null rather than as an empty string.
                handleSignup(
                    authRepository.signup(
                        name = s.name.trim(),
                        email = s.email,
                        password = s.password,
                        storeName = s.storeName.ifBlank { null },
                        phone = s.phone.ifBlank { null },
                    ),
                    s.email,
                )
            }
            // This runs after the handler, so loading stays true while an event send is suspended
            // on a full buffer.
            _state.update { it.copy(loading = false) }
        }
    }

    private suspend fun handleLogin(result: Result<*>) {
        when (result) {
            is Result.Success -> _events.send(AuthEvent.NavigateToMain)
            is Result.Error -> applyError(result)
            Result.Loading -> Unit
        }
    }

    private suspend fun handleSignup(result: Result<*>, email: String) {
        when (result) {
            is Result.Success -> _events.send(AuthEvent.NavigateToOtp(email))
            // Unverified sign-up account → straight to OTP.
            is Result.Error -> if (result.code == ErrorCode.EMAIL_NOT_VERIFIED) {
                _events.send(AuthEvent.NavigateToOtp(email))
            } else {
                applyError(result)
            }
            Result.Loading -> Unit
        }
    }

    /**
     * Server field errors replace the whole errors map. Null fields become an empty map.
     */
    private fun applyError(error: Result.Error) {
        _state.update {
            it.copy(
                errors = error.fields ?: emptyMap(),
                errorCode = error.code,
                errorMessage = error.message,
            )
        }
    }
}

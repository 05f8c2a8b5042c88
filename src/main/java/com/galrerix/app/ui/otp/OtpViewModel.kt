/*
 * Drives the one-time-code screen by reading the email from saved navigation state, cleaning typed
 * input, verifying the code through AuthRepository and handling resend. All UI state lives in one
 * MutableStateFlow that is replaced by copy. A successful verify emits a one-shot NavigateToMain
 * event. A 60-second countdown starts on creation, and resend is refused while it runs or while a
 * resend is in flight. A successful resend restarts the countdown with the returned cooldown.
 */
package com.galrerix.app.ui.otp

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.repository.AuthRepository
import com.galrerix.app.domain.util.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class OtpViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _state = MutableStateFlow(OtpUiState())
    val state: StateFlow<OtpUiState> = _state.asStateFlow()

    /**
     * The buffer holds NavigateToMain until the screen collects events, and receiveAsFlow hands
     * each event to a single collector.
     */
    private val _events = Channel<OtpEvent>(Channel.BUFFERED)
    val events: Flow<OtpEvent> = _events.receiveAsFlow()

    init {
        val email = savedStateHandle.get<String>("email") ?: ""
        _state.value = _state.value.copy(email = email)
        startCountdown(60)
    }

    fun onCodeChange(value: String) {
        // Keeps only digits and cuts to OTP_CODE_LENGTH, so "12a345" becomes "1234".
        val digits = value.filter { it.isDigit() }.take(OTP_CODE_LENGTH)
        _state.value = _state.value.copy(code = digits, errorCode = null, errorMessage = null)
        // Submits automatically once the code is full, unless a verify is already running.
        if (digits.length == OTP_CODE_LENGTH && !_state.value.loading) {
            verify()
        }
    }

    fun verify() {
        val s = _state.value
        if (s.code.length != OTP_CODE_LENGTH) return
        _state.value = s.copy(loading = true, errorCode = null, errorMessage = null)
        viewModelScope.launch {
            // Uses the snapshot s taken before loading was set, so edits made during the request
            // don't change what is sent.
            when (val result = authRepository.verifyOtp(s.email, s.code)) {
                is Result.Success -> {
                    _state.value = _state.value.copy(loading = false, success = true)
                    _events.send(OtpEvent.NavigateToMain)
                }
                is Result.Error -> _state.value = _state.value.copy(loading = false, errorCode = result.code, errorMessage = result.message)
                Result.Loading -> { }
            }
        }
    }

    fun resend() {
        val s = _state.value
        if (s.secondsLeft > 0 || s.resendLoading) return
        _state.value = s.copy(resendLoading = true, errorCode = null, errorMessage = null)
        viewModelScope.launch {
            when (val result = authRepository.resendOtp(s.email)) {
                is Result.Success -> {
                    _state.value = _state.value.copy(resendLoading = false)
                    // A null cooldown falls back to 60 seconds.
                    val sec = result.data.cooldownSeconds ?: 60
                    startCountdown(sec)
                }
                is Result.Error -> _state.value = _state.value.copy(resendLoading = false, errorCode = result.code, errorMessage = result.message)
                Result.Loading -> { }
            }
        }
    }

    /**
     * Sets secondsLeft at once, then lowers it once per second until 0; 60 gives updates 60, 59,
     * …, 0.
     */
    private fun startCountdown(seconds: Int) {
        viewModelScope.launch {
            var left = seconds
            _state.value = _state.value.copy(secondsLeft = left)
            while (left > 0) {
                delay(1000)
                left--
                _state.value = _state.value.copy(secondsLeft = left)
            }
        }
    }
}

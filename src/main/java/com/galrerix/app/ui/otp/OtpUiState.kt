/*
 * Holds everything the OTP screen shows: email, entered code, both loading flags, resend
 * countdown, and the latest error or success.
 */
package com.galrerix.app.ui.otp

import com.galrerix.app.domain.util.ErrorCode

data class OtpUiState(
    val email: String = "",
    val code: String = "",
    val loading: Boolean = false,
    val resendLoading: Boolean = false,
    val secondsLeft: Int = 0,
    val errorCode: ErrorCode? = null,
    val errorMessage: String? = null,
    val success: Boolean = false
)

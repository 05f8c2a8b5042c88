/*
 * Defines one-shot OTP screen events; the only one opens main.
 */
package com.galrerix.app.ui.otp

sealed class OtpEvent {
    data object NavigateToMain : OtpEvent()
}

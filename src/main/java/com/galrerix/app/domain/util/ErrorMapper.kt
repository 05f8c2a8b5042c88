/*
 * Resolves an ErrorCode to user-facing text. toMessage uses the server's own message only for
 * UNKNOWN; otherwise it looks up a string resource through messageRes and reads it with the given
 * context.
 */
package com.galrerix.app.domain.util

import android.content.Context
import androidx.annotation.StringRes
import com.galrerix.app.R

/**
 * Turns an [ErrorCode] into the text shown to the user, in the app's language.
 */
object ErrorMapper {

    /**
     * Known codes use their own string. For UNKNOWN the server's (or exception's) message is shown
     * when there is one, since no string of the app says more.
     */
    fun toMessage(context: Context, code: ErrorCode, serverMessage: String? = null): String =
        if (code == ErrorCode.UNKNOWN && !serverMessage.isNullOrBlank()) {
            // UNKNOWN with a non-blank message shows that text verbatim and untranslated; UNKNOWN
            // with null or blank text, and every other code, ignores it.
            serverMessage
        } else {
            // getString resolves against the context's current configuration, so the text follows
            // the app's active language.
            context.getString(messageRes(code))
        }

    /**
     * This is an exhaustive when without else, so a new ErrorCode constant stops compilation until
     * it gets a string here.
     */
    @StringRes
    private fun messageRes(code: ErrorCode): Int = when (code) {
        ErrorCode.NETWORK_ERROR -> R.string.err_network
        ErrorCode.SERVER_ERROR -> R.string.err_server
        // Both codes share one text, so the user cannot tell them apart.
        ErrorCode.UNAUTHORIZED, ErrorCode.SESSION_EXPIRED -> R.string.err_session_expired
        ErrorCode.VALIDATION_ERROR -> R.string.err_validation
        ErrorCode.REQUIRED -> R.string.err_required
        ErrorCode.EMAIL_INVALID -> R.string.err_email_invalid
        ErrorCode.EMAIL_TAKEN -> R.string.err_email_taken
        ErrorCode.EMAIL_NOT_VERIFIED -> R.string.err_email_not_verified
        ErrorCode.WEAK_PASSWORD -> R.string.err_weak_password
        ErrorCode.INVALID_CREDENTIALS -> R.string.err_invalid_credentials
        ErrorCode.USER_NOT_FOUND -> R.string.err_user_not_found
        ErrorCode.NOT_FOUND -> R.string.err_not_found
        ErrorCode.OTP_MISMATCH -> R.string.err_otp_mismatch
        ErrorCode.OTP_EXPIRED -> R.string.err_otp_expired
        ErrorCode.OTP_TOO_MANY -> R.string.err_otp_too_many
        ErrorCode.OTP_COOLDOWN -> R.string.err_otp_cooldown
        ErrorCode.RATE_LIMITED -> R.string.err_rate_limited
        ErrorCode.UNKNOWN -> R.string.err_unknown
    }
}

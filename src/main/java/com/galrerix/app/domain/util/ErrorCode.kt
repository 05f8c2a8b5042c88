/*
 * Lists the errors the app can show. Constants are matched to server codes by name, so renaming
 * one breaks that mapping.
 */
package com.galrerix.app.domain.util

/**
 * Error codes shared with the server: its error envelope carries one of these names in
 * `error.code`. NETWORK_ERROR and UNKNOWN are also produced locally.
 */
enum class ErrorCode {
    NETWORK_ERROR,
    SERVER_ERROR,
    UNAUTHORIZED,
    SESSION_EXPIRED,
    VALIDATION_ERROR,
    REQUIRED,
    EMAIL_INVALID,
    EMAIL_TAKEN,
    EMAIL_NOT_VERIFIED,
    WEAK_PASSWORD,
    INVALID_CREDENTIALS,
    USER_NOT_FOUND,
    NOT_FOUND,
    OTP_MISMATCH,
    OTP_EXPIRED,
    OTP_TOO_MANY,
    OTP_COOLDOWN,
    RATE_LIMITED,
    UNKNOWN;

    /**
     * fromRaw trims before matching: " otp_expired " gives OTP_EXPIRED, while an unknown or empty
     * string gives UNKNOWN.
     */
    companion object {
        /** Maps the server's code string by name, ignoring case; an unknown code becomes UNKNOWN. */
        fun fromRaw(raw: String): ErrorCode =
            entries.firstOrNull { it.name.equals(raw.trim(), ignoreCase = true) } ?: UNKNOWN
    }
}

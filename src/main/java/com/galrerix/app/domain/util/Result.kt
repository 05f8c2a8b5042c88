/*
 * Wraps a call's outcome in one of three cases, and because Error and Loading are typed
 * Result<Nothing>, either fits any Result<T> a caller expects.
 */
package com.galrerix.app.domain.util

/**
 * Outcome of a repository or API call. Callers branch on Success and Error; Loading lets a state
 * holder use the same type while a call is in flight.
 */
sealed class Result<out T> {

    /**
     * The covariant out T lets a Success<Int> stand wherever a Result<Number> is expected.
     */
    data class Success<out T>(val data: T) : Result<T>()

    /**
     * [code] is the stable, mapped error; [message] is the server's or exception's own text, if any;
     * [fields] holds per-field validation codes; [cause] is the exception behind a local failure.
     */
    data class Error(
        val code: ErrorCode,
        val message: String? = null,
        val fields: Map<String, String>? = null,
        val cause: Throwable? = null,
    ) : Result<Nothing>()

    data object Loading : Result<Nothing>()
}

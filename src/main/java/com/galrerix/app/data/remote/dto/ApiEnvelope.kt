package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every backend reply: {"ok": true, "data": ...} on success, {"ok": false, "error": {...}} on
 * failure. data and error may each be absent.
 */
@Serializable
data class ApiEnvelope<T>(
    val ok: Boolean = false,
    val data: T? = null,
    val error: ErrorDto? = null,
)

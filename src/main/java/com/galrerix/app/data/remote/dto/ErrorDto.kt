/*
 * Serializable error payload with a required code, plus an optional message and arbitrary JSON
 * details.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ErrorDto(
    val code: String,
    val message: String? = null,
    val details: JsonElement? = null
)

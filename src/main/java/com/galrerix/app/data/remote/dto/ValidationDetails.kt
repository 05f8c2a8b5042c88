/*
 * Holds optional validation details; every property defaults to null, so JSON missing any key
 * still decodes.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ValidationDetails(
    val fields: Map<String, String>? = null,
    val wait: Int? = null,
    val email: String? = null,
)

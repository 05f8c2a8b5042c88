/*
 * Serializable request holding a single optional thread id that defaults to null.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportReadRequest(
    val threadId: Long? = null,
)

/*
 * Pairs one support thread with its messages; neither field has a default, so both keys must be
 * present in the JSON.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportThreadResponse(
    val thread: SupportThreadDto,
    val messages: List<SupportMessageDto>,
)

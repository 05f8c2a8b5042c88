/*
 * Serializable holder for a user's full record, stats and sessions; missing sessions default to
 * empty.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AdminUserDetailsResponse(
    val user: AdminUserFull,
    val stats: AdminUserStats,
    val sessions: List<AdminSession> = emptyList()
)

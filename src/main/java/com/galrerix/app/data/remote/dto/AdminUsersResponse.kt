/*
 * Decodes a required users list plus a count that defaults to zero when missing.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AdminUsersResponse(
    val users: List<AdminUserSummary>,
    val count: Int = 0
)

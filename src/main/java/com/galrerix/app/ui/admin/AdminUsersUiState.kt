/*
 * Holds the admin user list screen's state: load flag, fetched users, total count, search text and
 * error message.
 */
package com.galrerix.app.ui.admin

import com.galrerix.app.data.remote.dto.AdminUserSummary

data class AdminUsersUiState(
    val loading: Boolean = false,
    val users: List<AdminUserSummary> = emptyList(),
    val totalCount: Int = 0,
    val query: String = "",
    val error: String? = null,
)

package com.galrerix.app.ui.admin

import com.galrerix.app.data.remote.dto.AdminUserDetailsResponse

/** UI state of the admin user details screen. */
data class AdminUserDetailsUiState(
    val isLoading: Boolean = true,
    val details: AdminUserDetailsResponse? = null,
    val error: String? = null,
    val isActionInProgress: Boolean = false,
)

package com.galrerix.app.ui.admin

import com.galrerix.app.data.remote.dto.AdminUserDetailsResponse

/** UI state of the admin user details screen. */
data class AdminUserDetailsUiState(
    val loading: Boolean = true,
    val data: AdminUserDetailsResponse? = null,
    val error: String? = null,
    val banWorking: Boolean = false,
)

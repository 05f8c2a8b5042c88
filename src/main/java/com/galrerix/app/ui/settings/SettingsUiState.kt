/*
 * Immutable state for the settings screen, whose defaults describe a screen that is not loading
 * and has no user, error, saved message or avatar.
 */
package com.galrerix.app.ui.settings

import com.galrerix.app.domain.model.User
import com.galrerix.app.domain.util.ErrorCode

/**
 * Change it with copy() so the fields you don't name keep their current values.
 */
data class SettingsUiState(
    val user: User? = null,
    val isLoading: Boolean = false,
    val errorCode: ErrorCode? = null,
    val errorMessage: String? = null,
    val savedMessage: Int? = null,
    val language: String = "ar",
    val currency: String = "USD",
    val theme: String = "dark",
    val avatarUrl: String? = null,
)

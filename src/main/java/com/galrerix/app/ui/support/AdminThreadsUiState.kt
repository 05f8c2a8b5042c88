/*
 * Holds the admin support-thread list screen's state: the threads, a loading flag and an error
 * message.
 */
package com.galrerix.app.ui.support

import com.galrerix.app.data.remote.dto.AdminThreadDto

data class AdminThreadsUiState(
    val threads: List<AdminThreadDto> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
)

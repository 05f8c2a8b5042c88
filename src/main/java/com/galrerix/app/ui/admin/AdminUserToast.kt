/*
 * Sealed one-shot toast messages, either success or error, each carrying display text.
 */
package com.galrerix.app.ui.admin

sealed class AdminUserToast {
    data class Success(val text: String) : AdminUserToast()
    data class Error(val text: String) : AdminUserToast()
}

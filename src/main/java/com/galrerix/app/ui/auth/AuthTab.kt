/*
 * Picks which of the two auth forms is active; AuthUiState starts on Login.
 */
package com.galrerix.app.ui.auth

enum class AuthTab { Login, Signup }

/*
 * Lists the four root authentication states that RootViewModel derives from its stores.
 */
package com.galrerix.app.navigation

enum class AuthState { Loading, Onboarding, Unauthenticated, Authenticated }

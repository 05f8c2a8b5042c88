/*
 * Renders the settings screen as a navigation destination. Each of its actions becomes a route
 * push on the shared NavHostController, except logout, which goes straight to the injected
 * callback.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.navigation.Routes
import com.galrerix.app.ui.settings.SettingsScreen

/**
 * Wraps [SettingsScreen] and wires every sub-navigation action.
 */
internal class SettingsDestination(
    private val navController: NavHostController,
    private val onLogout: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Each action pushes a new entry, so back from any sub-screen returns here. Support picks
        // its route from the flag the screen passes: isAdmin = true opens ADMIN_THREADS, and false
        // opens SUPPORT.
        SettingsScreen(
            onProfileEdit = { navController.navigate(Routes.PROFILE_EDIT) },
            onChangePassword = { navController.navigate(Routes.CHANGE_PASSWORD) },
            onPricing = { navController.navigate(Routes.PRICING) },
            onSupport = { isAdmin ->
                navController.navigate(if (isAdmin) Routes.ADMIN_THREADS else Routes.SUPPORT)
            },
            onAdminUsers = { navController.navigate(Routes.ADMIN_USERS) },
            onLogout = onLogout,
        )
    }
}

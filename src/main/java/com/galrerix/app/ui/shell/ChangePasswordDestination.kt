/*
 * Renders ChangePasswordScreen as a navigation destination. Logout goes to the injected callback
 * unchanged, and back pops the shared NavHostController.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.settings.ChangePasswordScreen

/**
 * Wraps [ChangePasswordScreen].
 */
internal class ChangePasswordDestination(
    private val onLogout: () -> Unit,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Logout does not go through navController here, so any navigation after logout is left to
        // onLogout.
        ChangePasswordScreen(
            onLogout = onLogout,
            onBack = { navController.popBackStack() },
        )
    }
}

/*
 * Hosts the admin user details screen as a navigation destination, passing it nothing from the
 * back stack entry, which goes unread; the screen's other parameters keep their defaults.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.admin.AdminUserDetailsScreen

internal class AdminUserDetailsDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Only a back action is wired here; it pops this screen to show the previous destination.
        AdminUserDetailsScreen(onBack = { navController.popBackStack() })
    }
}

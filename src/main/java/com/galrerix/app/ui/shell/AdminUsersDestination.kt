/*
 * Connects the admin user list to navigation: back pops this destination, and opening a user
 * pushes the details route built from that user's id. The back stack entry goes unread.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.navigation.Routes
import com.galrerix.app.ui.admin.AdminUsersScreen

internal class AdminUsersDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        AdminUsersScreen(
            onBack = { navController.popBackStack() },
            onUserOpen = { userId -> navController.navigate(Routes.adminUserDetails(userId)) }
        )
    }
}

/*
 * Binds the admin support-thread list to navigation: back pops this entry, and opening a thread
 * pushes the admin chat route built from its thread id, user id and display name. The back stack
 * entry goes unread.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.navigation.Routes
import com.galrerix.app.ui.support.AdminThreadsScreen

internal class AdminThreadsDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        AdminThreadsScreen(
            onBack = { navController.popBackStack() },
            onThreadOpen = { id, uid, name ->
                navController.navigate(Routes.adminChat(id, uid, name))
            }
        )
    }
}

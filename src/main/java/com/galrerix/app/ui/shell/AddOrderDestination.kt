/*
 * Renders AddOrderScreen as a navigation destination, with back handled by the shared
 * NavHostController.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.orders.AddOrderScreen

/**
 * Wraps [AddOrderScreen].
 */
internal class AddOrderDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The back lambda pops the top entry and ignores the Boolean result, so on an empty stack
        // it does nothing.
        AddOrderScreen(
            onBack = { navController.popBackStack() },
        )
    }
}

/*
 * Builds the withdraw destination's content, wiring its back action to pop the navigation stack.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.dashboard.WithdrawScreen

class WithdrawRoute(private val navController: NavHostController) {
    /**
     * The back-stack entry goes unused, and the screen receives only its back callback.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
	    WithdrawScreen(onBack = { navController.popBackStack() })
    }
}

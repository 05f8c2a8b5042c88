/*
 * Builds the search destination's content, wiring its back action to pop the navigation stack.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.dashboard.SearchScreen

class SearchRoute(private val navController: NavHostController) {
    /**
     * The entry is ignored, so search reads no route arguments.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
	    SearchScreen(onBack = { navController.popBackStack() })
    }
}

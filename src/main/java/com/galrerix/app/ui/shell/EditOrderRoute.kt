/*
 * Builds the edit-order destination's content from a back-stack entry, passing its order id to the
 * edit screen.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.orders.EditOrderScreen

class EditOrderRoute(private val navController: NavHostController) {
    // Nothing is shown when the entry carries no "orderId" argument.
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = content@{ entry ->
	    val orderId = entry.arguments?.getString("orderId") ?: return@content
	    // Back pops this entry off the injected controller's stack, returning to the screen that
	    // opened it.
	    EditOrderScreen(orderId = orderId, onBack = { navController.popBackStack() })
    }
}

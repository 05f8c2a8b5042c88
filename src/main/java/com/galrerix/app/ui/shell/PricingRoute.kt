/*
 * Builds the pricing destination's content: closing pops the stack, and contacting support
 * navigates onward.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.navigation.Routes
import com.galrerix.app.ui.pricing.PricingScreen

class PricingRoute(private val navController: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
	    PricingScreen(
	        onClose = { navController.popBackStack() },
	        onContactSupport = { navController.navigate(Routes.SUPPORT) },
	    )
    }
}

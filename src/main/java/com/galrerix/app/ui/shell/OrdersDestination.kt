/*
 * Renders the order list as a navigation destination and turns its edit request into a push of the
 * edit-order route.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.navigation.Routes
import com.galrerix.app.ui.orders.OrdersScreen

/**
 * Wraps [OrdersScreen] and wires its edit action to the edit screen.
 */
internal class OrdersDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // navigate pushes a new entry built from the order id, so popping it later returns to this
        // list.
        OrdersScreen(
            onEditOrder = { id -> navController.navigate(Routes.editOrder(id)) },
        )
    }
}

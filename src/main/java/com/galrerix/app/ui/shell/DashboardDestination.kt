/*
 * Maps every dashboard action to a route: the orders and reports shortcuts switch tabs through
 * navigateTab, with both order actions landing on the same orders tab, while adding an order,
 * search, withdrawal and products are pushed onto the stack with a plain navigate.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.navigation.Routes
import com.galrerix.app.ui.dashboard.DashboardScreen

internal class DashboardDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        DashboardScreen(
            onAddOrder = { navController.navigate(Routes.ADD_ORDER) },
            onSeeAllOrders = { navigateTab(navController, Routes.ORDERS) },
            onSeeReportTab = { navigateTab(navController, Routes.REPORTS) },
            onSeeOrdersTab = { navigateTab(navController, Routes.ORDERS) },
            onSearch = { navController.navigate(Routes.SEARCH) },
            onWithdraw = { navController.navigate(Routes.WITHDRAW) },
            onProducts = { navController.navigate(Routes.PRODUCTS) },
        )
    }
}

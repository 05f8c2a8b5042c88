package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.dashboard.DashboardScreen

internal class AppShellScaffoldDashboardComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        DashboardScreen(
            onAddOrder = { navController.navigate("add_order") },
            onSeeAllOrders = { navigateTab(navController, "orders") },
            onSeeReportTab = { navigateTab(navController, "reports") },
            onSeeOrdersTab = { navigateTab(navController, "orders") },
            onSearch = { navController.navigate("search") },
            onWithdraw = { navController.navigate("withdraw") },
            onProducts = { navController.navigate("products") },
        )
    }
}

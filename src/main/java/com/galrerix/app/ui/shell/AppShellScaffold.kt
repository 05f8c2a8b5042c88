/*
 * Hosts the app's navigation graph in a full-screen box and overlays a floating bottom dock while
 * the current route is a top-level one. AppShellScaffold creates the nav controller, watches its
 * back stack, and maps each route pattern to a destination. FloatingBottomBar and BottomBarItem
 * only draw the dock: tab taps go through navigateTab, which swaps whole tab stacks, while the ADD
 * button pushes ADD_ORDER onto the current stack. Colours are read from appPalette() on every
 * composition, so the dock follows theme changes.
 */
package com.galrerix.app.ui.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import com.galrerix.app.R
import com.galrerix.app.navigation.Routes
import com.galrerix.app.ui.products.ProductsScreen
import com.galrerix.app.ui.reports.ReportsScreen
import com.galrerix.app.ui.theme.DarkBorder
import com.galrerix.app.ui.theme.LightBorder
import com.galrerix.app.ui.theme.appPalette
import com.galrerix.app.ui.theme.BrandYellow

// Bottom-bar palette is consumed from `appPalette()` so the
// floating dock repaints when the global theme flips. ADD button stays
// brand-yellow with dark text in both themes.
private val NavInactive = Color(0x8CFFFFFF)        // used in dark mode
private val NavInactiveLight = Color(0x800B1020)   // used in light mode
/**
 * Tints the ADD icon in both themes and the active tab icon in dark mode.
 */
private val NavDarkText = Color(0xFF0B0E1A)

/**
 * Floating bottom nav.
 *
 *  ┌────────────────────────────────────────────┐
 *  │   Home      Reports      Orders   Settings │
 *  └────────────────────────────────────────────┘
 *                     ( + )   ← centred above
 *
 * Active item: circular pill (white in dark mode, page bg in light mode).
 * Inactive items: dim icon, no label.
 * Centre ADD: yellow rounded button, raised above the bar.
 */
@Composable
fun AppShellScaffold(onLogout: () -> Unit) {
    // One controller is shared by the NavHost and the dock, so both see the same back stack.
    val navController = rememberNavController()
    // Delegating to the back stack state recomposes this function after every navigation, which
    // recomputes currentRoute and showBottomBar.
    val backStack by navController.currentBackStackEntryAsState()
    // This is the route pattern, not the filled path: an open order gives "edit_order/{orderId}",
    // not "edit_order/7".
    val currentRoute = backStack?.destination?.route
    val showBottomBar = currentRoute in Routes.bottomBarRoutes
    val palette = appPalette()

    // Box children stack in order, so the dock, added after the NavHost, draws over the screen
    // content.
    Box(modifier = Modifier.fillMaxSize().background(palette.bg)) {
        // DASHBOARD is also where navigateTab pops back to, because it asks the graph for its
        // start destination.
        NavHost(navController, startDestination = Routes.DASHBOARD, modifier = Modifier.fillMaxSize()) {
            // Destinations are called in three styles, but each one receives the
            // AnimatedContentScope receiver and the NavBackStackEntry `it`.
            composable(Routes.DASHBOARD) { with(DashboardDestination(navController)) { invoke(it) } }
            composable(Routes.ORDERS) { OrdersDestination(navController)(this, it) }
            composable(Routes.PRODUCTS) { ProductsScreen() }
            composable(Routes.REPORTS) { ReportsScreen() }
            composable(Routes.SETTINGS) { SettingsDestination(navController, onLogout)(this, it) }
            composable(Routes.ADD_ORDER) { AddOrderDestination(navController)(this, it) }
            // The orderId path segment is read back from the entry's arguments as a String.
            composable(
                route = "edit_order/{orderId}",
                arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
            ) { EditOrderRoute(navController).content(this, it) }
            composable(Routes.SEARCH) { SearchRoute(navController).content(this, it) }
            composable(Routes.WITHDRAW) { WithdrawRoute(navController).content(this, it) }
            composable(Routes.PRICING) { PricingRoute(navController).content(this, it) }
            composable(Routes.SUPPORT) { with(SupportDestination(navController)) { invoke(it) } }
            composable(Routes.ADMIN_THREADS) { with(AdminThreadsDestination(navController)) { invoke(it) } }
            composable(Routes.ADMIN_USERS) { with(AdminUsersDestination(navController)) { invoke(it) } }
            composable(
                route = "admin_user_details/{userId}",
                arguments = listOf(navArgument("userId") { type = NavType.StringType }),
            ) { with(AdminUserDetailsDestination(navController)) { invoke(it) } }
            // threadId and userId are typed Long, so callers navigate with numeric segments such
            // as "admin_chat/12/34/<name>"; each value fills exactly one path segment.
            composable(
                route = "admin_chat/{threadId}/{userId}/{userName}",
                arguments = listOf(
                    navArgument("threadId") { type = NavType.LongType },
                    navArgument("userId") { type = NavType.LongType },
                    navArgument("userName") { type = NavType.StringType },
                ),
            ) { SupportChatDestination(navController)(this, it) }
            composable(Routes.PROFILE_EDIT) { ProfileEditDestination(navController)(this, it) }
            // Unlike SettingsDestination, this takes onLogout before the controller.
            composable(Routes.CHANGE_PASSWORD) { ChangePasswordDestination(onLogout, navController)(this, it) }
        }

        // On any route outside bottomBarRoutes, such as edit_order or search, the dock is not
        // composed at all.
        if (showBottomBar) {
            // Lift the bar above the navigation bar inset.
            val navInsets = WindowInsets.navigationBars.asPaddingValues()
            // Bottom padding adds the system navigation-bar inset to a fixed 18dp; with a 24dp
            // inset the dock sits 42dp above the screen edge.
            FloatingBottomBar(
                navController = navController,
                currentRoute = currentRoute,
                onAddOrder = { navController.navigate(Routes.ADD_ORDER) },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 18.dp + navInsets.calculateBottomPadding()),
            )
        }
    }
}

@Composable
private fun FloatingBottomBar(
    navController: NavHostController,
    currentRoute: String?,
    onAddOrder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = appPalette()
    // Chooses the pill fill from the theme on each recomposition.
    val navBarBg = Color(if (palette.isDark) 0xEB141626 else 0xFFFFFFFF)
    val navBarBorder = if (palette.isDark) DarkBorder else LightBorder

    // The pill's shadow is drawn with clip = false before clip() in the chain, so the rounded clip
    // does not cut the shadow off.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The pill — 4 items spaced evenly. Centre cell is empty so the
        // ADD button reads as floating above it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(elevation = 30.dp, shape = RoundedCornerShape(30.dp), clip = false)
                .clip(RoundedCornerShape(30.dp))
                .background(navBarBg)
                .border(1.dp, navBarBorder, RoundedCornerShape(30.dp))
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // All four items take weight(1f) of the width left after the 64dp spacer and 28dp of
            // horizontal padding; a 360dp dock leaves 268dp, so 67dp per item.
            BottomBarItem(
                icon = Icons.Outlined.Home,
                label = R.string.nav_home,
                selected = currentRoute == Routes.DASHBOARD,
                onClick = { navController.navigateTab(Routes.DASHBOARD) },
                modifier = Modifier.weight(1f),
            )
            // Selection is exact string equality with the route, so only the tab's own screen
            // highlights it.
            BottomBarItem(
                icon = Icons.Outlined.BarChart,
                label = R.string.nav_reports,
                selected = currentRoute == Routes.REPORTS,
                onClick = { navController.navigateTab(Routes.REPORTS) },
                modifier = Modifier.weight(1f),
            )
            // Centre gap for the ADD button.
            Spacer(Modifier.width(64.dp))
            // The spacer before this item leaves the middle of the row empty, and the ADD button
            // sits over that gap.
            BottomBarItem(
                icon = Icons.Outlined.Inventory2,
                label = R.string.nav_orders,
                selected = currentRoute == Routes.ORDERS,
                onClick = { navController.navigateTab(Routes.ORDERS) },
                modifier = Modifier.weight(1f),
            )
            BottomBarItem(
                icon = Icons.Outlined.Settings,
                label = R.string.nav_settings,
                selected = currentRoute == Routes.SETTINGS,
                onClick = { navController.navigateTab(Routes.SETTINGS) },
                modifier = Modifier.weight(1f),
            )
        }

        // Yellow ADD button — sat above the pill, slightly bigger.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = (-22).dp)
                .size(56.dp)
                .shadow(
                    elevation = 30.dp,
                    shape = RoundedCornerShape(28.dp),
                    ambientColor = BrandYellow,
                    spotColor = BrandYellow,
                )
                .clip(RoundedCornerShape(28.dp))
                .background(BrandYellow)
                .clickable(onClick = onAddOrder),
            contentAlignment = Alignment.Center,
        ) {
            // The enclosing button is 56dp with a 28dp corner radius, which makes it a circle. Its
            // -22dp offset moves only where it is drawn, not the layout, so it overhangs the
            // pill's top edge without making the dock taller.
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = stringResource(R.string.nav_add_order),
                modifier = Modifier.size(28.dp),
                tint = NavDarkText,
            )
        }
    }
}

/**
 * Draws one tab: a weighted cell centring a 46dp circular button that is filled only when
 * selected.
 */
@Composable
private fun BottomBarItem(
    icon: ImageVector,
    label: Int,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reads the palette per item, so each tab recolours on a theme change even if its selected
    // flag is unchanged.
    val palette = appPalette()
    // Active "pill" colour follows the theme.
    val activeBg = if (palette.isDark) Color.White else palette.bg
    // The icon colour is picked to contrast with activeBg: a dark icon on white in dark mode,
    // palette text on page background in light mode.
    val activeIcon = if (palette.isDark) NavDarkText else palette.text
    val inactiveIcon = if (palette.isDark) NavInactive else NavInactiveLight

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // clickable comes after clip, so the ripple is circular and only the 46dp circle responds
        // to taps, not the whole weighted cell.
        Box(
            modifier = Modifier
                .size(46.dp)
                .clip(CircleShape)
                .background(if (selected) activeBg else Color.Transparent)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The string resource is used only as the accessibility description; no label text is
            // shown.
            Icon(
                imageVector = icon,
                contentDescription = stringResource(label),
                modifier = Modifier.size(22.dp),
                tint = if (selected) activeIcon else inactiveIcon,
            )
        }
    }
}

/**
 * Both functions compile to a static navigateTab(NavHostController, String) in the same JVM file
 * class, so one must be renamed to avoid a signature clash.
 */
@JvmName("navigateTabOf")
internal fun navigateTab(navController: NavHostController, route: String) = navController.navigateTab(route)

/**
 * Switches tabs so that each tab keeps its own back stack.
 */
internal fun NavHostController.navigateTab(route: String) {
    navigate(route) {
        // Pops everything above the start destination and saves it. From Dashboard → Orders →
        // edit_order/7, tapping Reports saves the Orders stack and leaves Dashboard → Reports.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        // Tapping the tab already on top does not push a second copy.
        launchSingleTop = true
        // Tapping Orders again brings back the saved Orders stack, including edit_order/7, instead
        // of a fresh Orders screen.
        restoreState = true
    }
}

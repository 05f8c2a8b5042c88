/*
 * Checks that the route builders in Routes make strings a NavController matches against the
 * declared route patterns. Each route is opened in a real NavHostController under Robolectric, and
 * the test reads the arguments the destination receives. It also checks that the bottom bar lists
 * exactly the four tab routes, in order.
 */
package com.galrerix.app.navigation

import android.os.Bundle
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import java.net.URLDecoder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutesTest {

    /** The arguments a destination declared as [pattern] receives when [route] is opened. */
    private fun argumentsOf(route: String, pattern: String): Bundle {
        // A fresh controller for each call, so no back stack carries over between the routes being
        // checked.
        val nav = NavHostController(ApplicationProvider.getApplicationContext())
        nav.navigatorProvider.addNavigator(ComposeNavigator())
        // The graph holds only the start route and the pattern under test, so navigate must match
        // that pattern or it throws.
        nav.graph = nav.createGraph(startDestination = Routes.AUTH) {
            composable(Routes.AUTH) {}
            composable(pattern) {}
        }
        nav.navigate(route)
        return nav.currentBackStackEntry!!.arguments!!
    }

    @Test
    fun builtRoutesCarryTheirValuesToTheDestination() {
        val email = "sara+shop@example.com"
        // The plus sign and the @ in the email must arrive unchanged.
        assertEquals(email, argumentsOf(Routes.otp(email), Routes.OTP).getString("email"))
        // Numbers come back as strings. The test URL-decodes userName itself, and the space and
        // slash must survive the round trip.
        val chat = argumentsOf(Routes.adminChat(7, 9, "Sara Ali/Shop"), Routes.ADMIN_CHAT)
        assertEquals(listOf("7", "9", "Sara Ali/Shop"), listOf(
            chat.getString("threadId"), chat.getString("userId"), URLDecoder.decode(chat.getString("userName"), "UTF-8"),
        ))
        assertEquals("42", argumentsOf(Routes.editOrder("42"), Routes.EDIT_ORDER).getString("orderId"))
    }

    @Test
    fun bottomBarHoldsTheFourTabsOnly() {
        // List equality, so both the order and the count of tabs are checked.
        assertEquals(listOf(Routes.DASHBOARD, Routes.REPORTS, Routes.ORDERS, Routes.SETTINGS), Routes.bottomBarRoutes)
    }
}

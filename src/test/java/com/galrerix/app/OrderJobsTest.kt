package com.galrerix.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.galrerix.app.ui.common.CurrencyKind
import com.galrerix.app.ui.common.formatMoney
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Dashboard, add order, orders (edit, delete, tutorial), search, withdraw, reports. */
@OptIn(ExperimentalTestApi::class)
class OrderJobsTest : AppJourney() {

    /**
     * Formats as the app does, so expected text matches exactly, minus signs included.
     */
    private fun usd(v: Double) = formatMoney(v, CurrencyKind.USD)

    private fun tapIcon(description: String, index: Int = 0) {
        compose.waitUntilAtLeastOneExists(hasContentDescription(description), TIMEOUT_MS)
        // Icons are found by content description; index picks among several, such as one edit icon
        // per order row.
        compose.onAllNodesWithContentDescription(description)[index].performClick()
        compose.waitForIdle()
    }

    /**
     * The current text of every field in screen order, or null for a node without editable text.
     */
    private fun fieldValues() = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        .map { it.config.getOrNull(SemanticsProperties.EditableText)?.text }

    /** From the dashboard through both steps of the form, back to the dashboard. */
    private fun addOrder(customer: String, product: String, source: String, cost: String, price: String) {
        click(s(R.string.dash_btn_new_order))
        waitFor(s(R.string.add_order_step_label))
        // Step one takes customer, product and source; step two takes cost and sell price.
        fill(customer, product, source)
        click(s(R.string.action_next))
        waitFor(s(R.string.add_order_step_label_2))
        fill(cost, price)
        click(s(R.string.add_order_save))
        // Waiting for the second step to vanish confirms the save went through before the
        // dashboard check.
        waitGone(s(R.string.add_order_step_label_2))
        waitFor(s(R.string.dash_available_balance))
    }

    private fun serverOrders() = backend.ordersOf(EMAIL)

    /**
     * Polls the backend until check passes or the timeout ends.
     */
    private fun untilServer(check: () -> Boolean) = compose.waitUntil(TIMEOUT_MS) { check() }

    @Test
    fun dashboardShowsStoreTotalsRecentOrdersAndOpensItsScreens() {
        logIn()
        waitFor("SaraShop")
        waitFor(s(R.string.dash_empty_orders))
        addOrder("Omar", "Lamp", "Instagram", "20", "45")
        addOrder("Lina", "Mug", "Facebook", "10", "7")
        waitFor("Lina")
        val shown = texts()
        // The profits are 45 - 20 = 25 and 7 - 10 = -3, so the sum of 22 appears in four places.
        assertEquals(4, shown.count { it == usd(22.0) }) // total, today, month, balance
        // Two orders, each listed with its signed profit.
        assertTrue(shown.containsAll(listOf("2", "Omar", "Lina", "+" + usd(25.0), usd(-3.0))))

        tapIcon(s(R.string.search_placeholder))
        waitFor(s(R.string.search_hint))
        tapIcon(s(R.string.action_back))
        click(s(R.string.dash_withdraw_btn))
        waitFor(s(R.string.withdraw_title))
        tapIcon(s(R.string.action_back))
        click(s(R.string.dash_btn_reports))
        waitFor(s(R.string.reports_net_profit))
        tapIcon(s(R.string.nav_home))
        click(s(R.string.dash_total_orders_label))
        // Tapping the total-orders card opens the orders list, whose subtitle counts 2.
        waitFor(s(R.string.orders_subtitle_total, 2))
    }

    @Test
    fun addOrderIsRefusedUntilValidThenStoredListedAndSent() {
        logIn()
        click(s(R.string.dash_btn_new_order))
        // A blank source is refused, and the form stays on step one.
        fill("Omar", "Lamp", "  ")
        click(s(R.string.action_next))
        assertTrue(shows(s(R.string.add_order_step_label)))
        fill(null, null, "Instagram")
        click(s(R.string.action_next))
        waitFor(s(R.string.add_order_step_label_2))
        // A negative cost and an empty price keep the form on step two.
        fill("-20", "")
        click(s(R.string.add_order_save))
        assertTrue(shows(s(R.string.add_order_step_label_2)))
        fill(null, "45")
        // The cost field holds 20, not -20: the minus sign never entered the field.
        assertEquals(listOf("20", "45"), fieldValues())
        // The profit preview shows 45 - 20 = 25.
        waitFor(usd(25.0))
        click(s(R.string.add_order_save))
        waitGone(s(R.string.add_order_step_label_2))

        click(s(R.string.dash_btn_new_order))
        waitFor(s(R.string.add_order_step_label))
        fill("Lina", "Mug")
        // Tapping the source offered from the last order fills it in.
        click("Instagram") // the recent source offered
        click(s(R.string.action_next))
        fill("10", "12.5")
        click(s(R.string.add_order_save))
        waitGone(s(R.string.add_order_step_label_2))
        // Dashboard total: 25 plus 12.5 - 10 = 2.5 gives 27.5.
        waitFor(usd(27.5))

        tapIcon(s(R.string.nav_orders))
        // The tutorial shows on the first visit to orders and is dismissed here.
        click(s(R.string.orders_tutorial_got_it))
        waitFor(s(R.string.orders_subtitle_total, 2))
        assertTrue(texts().containsAll(listOf("Omar", "Lina", "Lamp · Instagram", "Mug · Instagram")))
        untilServer { serverOrders().size == 2 }
        // The server numbers orders from 1001 and stores each as delivered; the rows are compared
        // as a set, so their order does not matter.
        assertEquals(
            setOf(
                listOf("1002", "Lina", "Mug", "Instagram", 10.0, 12.5, "delivered"),
                listOf("1001", "Omar", "Lamp", "Instagram", 20.0, 45.0, "delivered"),
            ),
            serverOrders().map { it.values.toList() }.toSet(),
        )
    }

    @Test
    fun ordersEditAndDeleteWithConfirmAndTheTutorialShowsOnce() {
        logIn()
        addOrder("Omar", "Lamp", "Instagram", "20", "45")
        addOrder("Lina", "Mug", "Facebook", "10", "7")
        tapIcon(s(R.string.nav_orders))
        click(s(R.string.orders_tutorial_got_it))
        waitGone(s(R.string.orders_tutorial_title))
        waitFor(s(R.string.orders_subtitle_total, 2))

        // The list is newest first, so index 1 is Omar's row.
        tapIcon(s(R.string.action_edit), index = 1) // newest first: Lina, then Omar
        waitFor(s(R.string.add_order_step_label))
        assertEquals(listOf("Omar", "Lamp", "Instagram"), fieldValues())
        fill(null, "Desk lamp")
        click(s(R.string.action_next))
        waitFor(s(R.string.add_order_step_label_2))
        assertEquals(listOf("20", "45"), fieldValues())
        fill(null, "50")
        click(s(R.string.add_order_save))
        waitFor("Desk lamp · Instagram")
        // The edit must reach the server as well as the list.
        untilServer { serverOrders().any { it["product"] == "Desk lamp" && it["price"] == 50.0 } }

        // Index 0 is Lina's row; cancelling this first confirm must keep it.
        tapIcon(s(R.string.action_delete), index = 0)
        click(s(R.string.action_cancel))
        assertTrue(shows("Lina"))
        tapIcon(s(R.string.action_delete), index = 0)
        waitFor(s(R.string.orders_delete_confirm_title))
        click(s(R.string.action_delete))
        waitGone("Lina")
        waitFor(s(R.string.orders_subtitle_total, 1))
        untilServer { serverOrders().map { it["customer"] } == listOf("Omar") }

        // Closing and relaunching the activity checks that dismissing the tutorial was stored, not
        // only held in memory.
        compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
        waitFor(s(R.string.dash_available_balance))
        tapIcon(s(R.string.nav_orders))
        waitFor("Desk lamp · Instagram")
        // Idles first, so a tutorial that was about to appear would already be showing.
        compose.waitForIdle()
        assertFalse(shows(s(R.string.orders_tutorial_title)))
    }

    @Test
    fun searchFindsOrdersByText() {
        logIn()
        addOrder("Omar", "Lamp", "Instagram", "20", "45")
        addOrder("Lina", "Mug", "Facebook", "10", "7")
        tapIcon(s(R.string.search_placeholder))
        // Upper-case LAMP still finds the Lamp order.
        fill("LAMP")
        waitFor(s(R.string.search_results_count, 1))
        assertTrue(shows("Omar") && !shows("Lina"))
        // book matches inside Facebook, Lina's source, so search looks at the source as well.
        fill("book")
        waitFor("Lina")
        assertFalse(shows("Omar"))
        fill("zzz")
        waitFor(s(R.string.search_no_results))
    }

    private fun confirmWithdrawal() {
        click(s(R.string.withdraw_confirm))
        waitGone(s(R.string.withdraw_title))
    }

    @Test
    fun withdrawRecordsWithNoteAndRefusesAboveTheBalance() {
        logIn()
        addOrder("Omar", "Lamp", "Instagram", "20", "45")
        click(s(R.string.dash_withdraw_btn))
        waitFor(s(R.string.withdraw_title))
        // Before any input, the only dollar texts are two of 25, from the 45 - 20 profit, and one
        // of 0.
        assertEquals(listOf(usd(25.0), usd(25.0), usd(0.0)), texts().filter { it.startsWith("$") })
        // 30 exceeds the 25 balance, so the warning shows and confirming does nothing.
        fill("30", "Rent")
        waitFor(s(R.string.withdraw_exceeds_balance))
        click(s(R.string.withdraw_confirm))
        assertTrue(shows(s(R.string.withdraw_title)))
        // Only the amount changes; the note Rent stays.
        fill("10")
        waitGone(s(R.string.withdraw_exceeds_balance))
        confirmWithdrawal()
        waitFor("Rent")
        click(s(R.string.dash_withdraw_btn))
        // An empty note makes the list show the default withdrawal note.
        fill("5", "")
        confirmWithdrawal()
        waitFor(s(R.string.dash_activity_withdrawal_default_note))
        assertTrue(texts().containsAll(listOf(usd(10.0), "-" + usd(10.0), "-" + usd(5.0))))
        // Total withdrawn is 10 + 5 = 15.
        assertTrue(shows(s(R.string.withdraw_total_withdrawn) + " " + usd(15.0)))
        untilServer { backend.withdrawalsOf(EMAIL).size == 2 }
        // Newest first; the empty note reached the server as null.
        assertEquals(listOf(5.0 to null, 10.0 to "Rent"), backend.withdrawalsOf(EMAIL).map { it["amount"] to it["note"] })
    }

    @Test
    fun reportsShowNetProfitRevenueCostAndTopSourcesAndProducts() {
        logIn()
        addOrder("Omar", "Lamp", "Instagram", "20", "45")
        addOrder("Lina", "Mug", "Facebook", "10", "7")
        addOrder("Sami", "Lamp", "Instagram", "15", "30")
        tapIcon(s(R.string.nav_reports))
        waitFor(s(R.string.reports_net_profit))
        // Lamp sold twice.
        waitFor(s(R.string.reports_sold_count, 2))
        val shown = texts()
        // Net profit 25 - 3 + 15 = 37, revenue 45 + 7 + 30 = 82 and cost 20 + 10 + 15 = 45, over 3
        // orders.
        assertTrue(shown.containsAll(listOf(usd(37.0), usd(82.0), usd(45.0), "3")))
        // Instagram and Lamp both earn 25 + 15 = 40; Facebook and Mug lose 3.
        assertTrue(shown.containsAll(listOf("Instagram", usd(40.0), "Facebook", usd(-3.0), "Lamp", "+" + usd(40.0), "Mug")))
        // Sources and products are ranked by profit, higher first.
        assertTrue(shown.indexOf("Instagram") < shown.indexOf("Facebook") && shown.indexOf("Lamp") < shown.indexOf("Mug"))
        // Mug sold once.
        assertTrue(shows(s(R.string.reports_sold_count, 1)))
    }
}

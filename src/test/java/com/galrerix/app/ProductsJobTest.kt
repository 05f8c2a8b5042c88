/*
 * Exercises the products screen with the currency switched to SYP before it opens. Products are
 * added through a dialog whose fields come after the search field in screen order, which is why
 * add passes null first. Validation, the listing with prices and margin, and search are all
 * checked in one test.
 */
package com.galrerix.app

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * Products open from the dashboard, list, add (bad numbers refused) and search, in the chosen
 * currency. 320dp wide, as a dialog holding text fields never idles in wider windows (robolectric#8460).
 */
@Config(qualifiers = "w320dp-h891dp-xhdpi")
class ProductsJobTest : AppJourney() {

    private fun tab(label: Int) {
        compose.onAllNodesWithContentDescription(s(label)).onFirst().performClick()
        compose.waitForIdle()
    }

    private fun add(vararg fields: String) {
        // The add button: clickable, not a text field, and a sibling of the products title.
        compose.onAllNodes(hasClickAction() and !hasSetTextAction() and hasAnySibling(hasText(s(R.string.products_title))))
            .onFirst().performClick()
        waitFor(s(R.string.products_add))
        // The null leaves the search field, first in screen order, untouched.
        fill(null, *fields)
        click(s(R.string.action_save))
    }

    @Test
    fun listsAddsAndSearchesProducts() {
        logIn()
        tab(R.string.nav_settings)
        click("SYP (ل.س)")
        tab(R.string.nav_home)
        click(s(R.string.dash_btn_products))
        waitFor(s(R.string.products_count, 0))

        // x3 is not a number, so the dialog stays open.
        add("Desk Lamp", "12", "20", "x3")
        assertTrue(shows(s(R.string.products_add)))
        // Replaces the fifth field, the bad x3, with 3.
        fill(null, null, null, null, "3")
        click(s(R.string.action_save))
        waitFor("Desk Lamp")
        add("Phone Case", "2000", "5000", "10")
        waitFor(s(R.string.products_count, 2))
        // Prices show in SYP with digit grouping; a margin of 40 fits Desk Lamp's (20 - 12) / 20.
        assertTrue(shows("Phone Case") && shows("5,000 ل.س") && shows("20 ل.س") && shows(s(R.string.products_margin, 40)))

        // Padding and case are ignored.
        fill("  lamp ")
        waitGone("Phone Case")
        assertTrue(shows("Desk Lamp"))
        fill("")
        waitFor("Phone Case")
        // No dollar sign shows anywhere once SYP is chosen.
        assertFalse(shows("$"))
    }
}

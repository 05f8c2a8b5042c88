/*
 * Fixes formatMoney's output for USD and SYP amounts, and how CurrencyKind.fromRaw maps raw codes.
 */
package com.galrerix.app.ui.common

import org.junit.Assert.assertEquals
import org.junit.Test

class MoneyFormatterTest {

    private fun usd(vararg v: Double) = v.map { formatMoney(it, CurrencyKind.USD) }
    private fun syp(vararg v: Double) = v.map { formatMoney(it, CurrencyKind.SYP) }

    @Test
    fun usdDropsCentsOnlyForWholeAmounts() {
        // 12.999 rounds to 13 but keeps ".00" because the amount was not whole, while 12.0 loses
        // its cents.
        assertEquals(listOf("$12", "$12.50", "$13.00", "$1,234", "-$3", "$0"), usd(12.0, 12.5, 12.999, 1234.0, -3.0, 0.0))
    }

    @Test
    fun sypHasNoFractionsGroupsThousandsAndPutsTheSymbolAfter() {
        // In SYP, 2.5 becomes 2 and 3.5 becomes 4, so halves round to the even neighbour.
        assertEquals(listOf("1,235 ل.س", "2 ل.س", "4 ل.س", "0 ل.س"), syp(1234.6, 2.5, 3.5, 0.0))
        assertEquals(CurrencyKind.SYP, CurrencyKind.fromRaw("syp"))
        // Matching ignores case, and a code that is not known gives USD.
        assertEquals(CurrencyKind.USD, CurrencyKind.fromRaw("SAR"))
    }
}

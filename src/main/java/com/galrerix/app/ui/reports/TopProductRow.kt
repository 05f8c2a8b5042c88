/*
 * One product's ranking row: units sold and summed profit.
 */
package com.galrerix.app.ui.reports

data class TopProductRow(val name: String, val sold: Int, val profit: Double)

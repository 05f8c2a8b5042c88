/*
 * One source's profit and its clamped share of total profit.
 */
package com.galrerix.app.ui.reports

data class TopSource(val name: String, val profit: Double, val pct: Float)

/*
 * Holds the arguments of one DashboardScreen call so that, acting as a (Composer, Int) function,
 * it can run the screen again. It does this by handing those arguments, together with the composer
 * and flags it receives, to restartDashboardScreen.
 */
package com.galrerix.app.ui.dashboard

import androidx.compose.runtime.Composer

class DashboardScreenRestart(
    val onAddOrder: () -> Unit,
    val onSeeAllOrders: () -> Unit,
    val onSeeReportTab: () -> Unit,
    val onSeeOrdersTab: () -> Unit,
    val onSearch: () -> Unit,
    val onWithdraw: () -> Unit,
    val viewModel: DashboardViewModel,
    val changed: Int,
    val changed1: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Passes the six callbacks, the view model and both stored Int values, plus the given Composer and
     * flags, to restartDashboardScreen.
     */
    override fun invoke(
        composer: Composer,
        changedFlags: Int,
    ) {
        restartDashboardScreen(
            onAddOrder,
            onSeeAllOrders,
            onSeeReportTab,
            onSeeOrdersTab,
            onSearch,
            onWithdraw,
            viewModel,
            changed,
            changed1,
            composer,
            changedFlags,
        )
    }
}

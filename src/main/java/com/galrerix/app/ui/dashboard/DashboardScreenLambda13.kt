package com.galrerix.app.ui.dashboard

import androidx.compose.runtime.Composer

class DashboardScreenLambda13(
    val action0: () -> Unit,
    val action1: () -> Unit,
    val action2: () -> Unit,
    val action3: () -> Unit,
    val action4: () -> Unit,
    val action5: () -> Unit,
    val model: DashboardViewModel,
    val changed: Int,
    val changed1: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Passes the six callbacks, the model and both stored Int values, plus the given Composer and
     * flags, to invokeLambda13.
     */
    override fun invoke(
        composer: Composer,
        changedFlags: Int,
    ) {
        invokeLambda13(
            action0,
            action1,
            action2,
            action3,
            action4,
            action5,
            model,
            changed,
            changed1,
            composer,
            changedFlags,
        )
    }
}

/*
 * Renders ProfileEditScreen as a navigation destination whose back action pops the shared
 * NavHostController.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.settings.ProfileEditScreen

/**
 * Wraps [ProfileEditScreen].
 */
internal class ProfileEditDestination(private val navController: NavHostController) {
    /**
     * The operator form lets an instance be called like a composable, with parameters that mirror
     * what a Navigation Compose destination's content receives.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        ProfileEditScreen(
            onBack = { navController.popBackStack() },
        )
    }
}

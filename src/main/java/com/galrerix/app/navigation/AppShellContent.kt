/*
 * Supplies a navigation destination body that draws AppShellScaffold with an empty lambda and
 * ignores the back stack entry it receives.
 */
package com.galrerix.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galrerix.app.ui.shell.AppShellScaffold

internal val appShellContent : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AppShellScaffold({})
}

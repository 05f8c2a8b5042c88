/*
 * Shows the support chat with its default arguments, so threadId stays 0 and the screen runs as
 * the user's own chat rather than the admin view.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.support.SupportChatScreen

internal class SupportDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Back pops this destination off the stack, returning to whichever screen opened the chat.
        SupportChatScreen(onBack = { navController.popBackStack() })
    }
}

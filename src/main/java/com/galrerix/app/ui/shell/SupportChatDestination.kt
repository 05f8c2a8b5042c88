/*
 * Renders the support chat for one thread, taking the ids and a display name from the back-stack
 * entry's arguments, with defaults when they are absent.
 */
package com.galrerix.app.ui.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galrerix.app.ui.support.SupportChatScreen
import java.net.URLDecoder

/**
 * Wraps [SupportChatScreen], extracting navigation arguments from the back-stack entry.
 */
internal class SupportChatDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // getLong returns 0 for a missing key, so the 0L fallback matters only when arguments is
        // null.
        val threadId = entry.arguments?.getLong("threadId") ?: 0L
        val userId = entry.arguments?.getLong("userId") ?: 0L
        // The name is URL-decoded, so "A%20B" becomes "A B". A missing name gives the fixed
        // fallback string.
        val userName = entry.arguments?.getString("userName")
            ?.let { URLDecoder.decode(it, "UTF-8") }
            ?: "مستخدم"

        SupportChatScreen(
            onBack = { navController.popBackStack() },
            threadId = threadId,
            userId = userId,
            userName = userName,
        )
    }
}

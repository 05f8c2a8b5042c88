package com.galrerix.app.ui.settings

import kotlinx.coroutines.flow.Flow

/**
 * Collects [SettingsEvent]s and routes them via callbacks.
 */
internal class SettingsEventCollector(
    private val events: Flow<SettingsEvent>,
    private val onLoggedOut: () -> Unit,
) {
    /**
     * Suspends until the event flow completes or is cancelled.
     */
    suspend fun collect() {
        events.collect { event ->
            when (event) {
                SettingsEvent.LoggedOut -> onLoggedOut()
                // A password change ends the session as well.
                SettingsEvent.PasswordChanged -> onLoggedOut()
                // A no-op; listing it keeps the when exhaustive.
                SettingsEvent.ProfileSaved -> Unit
            }
        }
    }
}

package com.galrerix.app.ui.settings

/**
 * One-shot events consumed by the settings screen.
 */
sealed class SettingsEvent {
    /**
     * Carries no payload, so one shared instance stands for every occurrence.
     */
    data object LoggedOut : SettingsEvent()
    data object PasswordChanged : SettingsEvent()
    data object ProfileSaved : SettingsEvent()
}

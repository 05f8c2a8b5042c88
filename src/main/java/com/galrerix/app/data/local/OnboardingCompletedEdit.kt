/*
 * Returns a suspend edit block that sets the onboarding-completed flag in MutablePreferences.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun onboardingCompletedEdit(value: Boolean): suspend (MutablePreferences) -> Unit = {
    it[PreferencesStoreImpl.KEY_ONBOARDING] = value
}

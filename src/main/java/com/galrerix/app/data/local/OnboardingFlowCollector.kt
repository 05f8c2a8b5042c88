package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Forwards the onboarding-completed flag of each Preferences; false when it is not stored. */
internal class OnboardingFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key maps to false, so preferences never written count as onboarding not
        // completed.
        collector.emit(value[PreferencesStoreImpl.KEY_ONBOARDING] ?: false)
    }
}

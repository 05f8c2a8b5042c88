package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Reenvía el indicador de onboarding completado de cada Preferences; false si no está guardado. */
internal class OnboardingFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key maps to false, so preferences never written count as onboarding not
        // completed.
        collector.emit(value[PreferencesStoreImpl.KEY_ONBOARDING] ?: false)
    }
}

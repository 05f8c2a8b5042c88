package com.galrerix.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

// Emits the tutorial-seen flag, false when it was never stored.
internal class TutorialSeenFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    /**
     * Emits once per preferences snapshot, so the same value can repeat.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferencesStoreImpl.KEY_TUTORIAL_SEEN] ?: false)
    }
}

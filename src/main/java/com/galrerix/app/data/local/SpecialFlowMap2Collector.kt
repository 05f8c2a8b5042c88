package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

public class SpecialFlowMap2Collector(
    private val unsafeFlow: FlowCollector<String>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Only an absent key falls back to "ar"; stored values pass unchecked.
        unsafeFlow.emit(value[PreferencesStoreImpl.KEY_LANGUAGE] ?: "ar")
    }
}

package com.galrerix.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

// Emits the stored recent-sources JSON, empty when it was never stored.
internal class RecentSourcesJsonFlowCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Emits an empty string rather than null, so downstream parsing always gets text.
        collector.emit(value[PreferencesStoreImpl.KEY_RECENT_SOURCES_JSON] ?: "")
    }
}

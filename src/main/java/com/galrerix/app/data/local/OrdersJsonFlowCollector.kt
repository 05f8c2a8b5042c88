package com.galrerix.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

// Emits the stored orders JSON, empty when it was never stored.
internal class OrdersJsonFlowCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Emits an empty string rather than null, so downstream parsing sees empty input.
        collector.emit(value[PreferencesStoreImpl.KEY_ORDERS_JSON] ?: "")
    }
}

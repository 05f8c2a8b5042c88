package com.galrerix.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

// Emits the stored withdrawals JSON, empty when it was never stored.
internal class WithdrawalsJsonFlowCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Emits an empty string rather than null, so downstream parsing always gets text.
        collector.emit(value[PreferencesStoreImpl.KEY_WITHDRAWALS_JSON] ?: "")
    }
}

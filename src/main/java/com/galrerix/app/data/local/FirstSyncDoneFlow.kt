/*
 * Exposes the first-sync flag as a cold Flow: every collect subscribes to the source again and
 * sends each snapshot through a new FirstSyncDoneFlowCollector, which does the key lookup.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every preferences snapshot of the source Flow to the first-sync flag.
 */
class FirstSyncDoneFlow(
    private val source: Flow<Preferences>
) : Flow<Boolean> {

    /**
     * Every source snapshot emits, so changes to other keys repeat the same flag.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(FirstSyncDoneFlowCollector(collector))
    }
}

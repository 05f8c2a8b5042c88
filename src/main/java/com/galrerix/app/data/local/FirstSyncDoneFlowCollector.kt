/*
 * Reads the first-sync key from each preferences snapshot and passes the Boolean to the wrapped
 * downstream collector.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FirstSyncDoneFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An absent key counts as not done, so a fresh store emits false.
        collector.emit(value[PreferencesStoreImpl.KEY_FIRST_SYNC_DONE] ?: false)
    }
}

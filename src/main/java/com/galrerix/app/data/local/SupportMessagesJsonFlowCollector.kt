/*
 * Reads the support messages key from each preferences snapshot and passes the text to the wrapped
 * downstream collector, with one emit per snapshot.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SupportMessagesJsonFlowCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An absent key emits "" instead of null; stored text is not parsed.
        collector.emit(value[PreferencesStoreImpl.KEY_SUPPORT_MESSAGES_JSON] ?: "")
    }
}

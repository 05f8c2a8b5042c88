/*
 * Reads the theme key from each preferences snapshot and passes the result to the wrapped
 * downstream collector.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ThemeFlowCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {

    /**
     * Suspends until downstream has taken the value.
     */
    override suspend fun emit(value: Preferences) {
        // Only an absent key falls back to "dark"; stored values pass unchecked.
        collector.emit(value[PreferencesStoreImpl.KEY_THEME] ?: "dark")
    }
}

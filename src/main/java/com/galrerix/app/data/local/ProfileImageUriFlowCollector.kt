/*
 * Reads the profile image key from each preferences snapshot and passes the value, null included,
 * to the wrapped downstream collector.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ProfileImageUriFlowCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // No fallback here: an absent key emits null, which collectors must handle.
        collector.emit(value[PreferencesStoreImpl.KEY_PROFILE_IMG])
    }
}

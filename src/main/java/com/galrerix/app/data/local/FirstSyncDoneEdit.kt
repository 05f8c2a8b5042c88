/*
 * Returns a suspend edit block that writes the first-sync-done flag into MutablePreferences.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun firstSyncDoneEdit(value: Boolean): suspend (MutablePreferences) -> Unit = {
    it[PreferencesStoreImpl.KEY_FIRST_SYNC_DONE] = value
}

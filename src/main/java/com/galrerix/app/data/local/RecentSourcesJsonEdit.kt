/*
 * Returns a suspend edit block that overwrites the stored recent-sources JSON with the given
 * string.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun recentSourcesJsonEdit(json: String): suspend (MutablePreferences) -> Unit = {
    it[PreferencesStoreImpl.KEY_RECENT_SOURCES_JSON] = json
}

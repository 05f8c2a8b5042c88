/*
 * Returns a suspend edit block that overwrites the stored withdrawals JSON with the given string.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun withdrawalsJsonEdit(json: String): suspend (MutablePreferences) -> Unit = {
    it[PreferencesStoreImpl.KEY_WITHDRAWALS_JSON] = json
}

/*
 * Returns a suspend edit block that overwrites the stored support-messages JSON with the given
 * string.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun supportMessagesJsonEdit(json: String): suspend (MutablePreferences) -> Unit = {
    it[PreferencesStoreImpl.KEY_SUPPORT_MESSAGES_JSON] = json
}

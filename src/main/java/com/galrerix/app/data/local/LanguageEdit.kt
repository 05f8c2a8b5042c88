/*
 * Returns a suspend edit block that writes the given language string into MutablePreferences.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun languageEdit(language: String): suspend (MutablePreferences) -> Unit = {
    it[PreferencesStoreImpl.KEY_LANGUAGE] = language
}

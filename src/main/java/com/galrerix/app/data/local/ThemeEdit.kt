/*
 * Returns a suspend edit block that writes the theme string into MutablePreferences.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun themeEdit(theme: String): suspend (MutablePreferences) -> Unit = {
    it[PreferencesStoreImpl.KEY_THEME] = theme
}

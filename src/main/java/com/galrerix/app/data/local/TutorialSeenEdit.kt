/*
 * Returns a suspend edit block that sets the tutorial-seen flag in MutablePreferences.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun tutorialSeenEdit(value: Boolean): suspend (MutablePreferences) -> Unit = {
    it[PreferencesStoreImpl.KEY_TUTORIAL_SEEN] = value
}

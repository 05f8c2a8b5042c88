/*
 * Returns a suspend edit block that stores the profile image URI; a null URI removes the key
 * instead of storing anything.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun profileImageUriEdit(uri: String?): suspend (MutablePreferences) -> Unit = {
    if (uri == null) {
        it.remove(PreferencesStoreImpl.KEY_PROFILE_IMG)
    } else {
        it[PreferencesStoreImpl.KEY_PROFILE_IMG] = uri
    }
}

/*
 * Returns a suspend edit block that stores the orders JSON string, replacing any earlier value.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun ordersJsonEdit(json: String): suspend (MutablePreferences) -> Unit = {
    it[PreferencesStoreImpl.KEY_ORDERS_JSON] = json
}

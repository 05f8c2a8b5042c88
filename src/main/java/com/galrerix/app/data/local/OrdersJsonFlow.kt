/*
 * Exposes the stored orders JSON as a String flow by translating each preferences snapshot through
 * OrdersJsonFlowCollector.
 */
package com.galrerix.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

private class OrdersJsonFlow(private val flow: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect starts its own upstream collection.
        flow.collect(OrdersJsonFlowCollector(collector))
    }
}

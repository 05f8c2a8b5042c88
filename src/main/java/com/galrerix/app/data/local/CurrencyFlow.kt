/*
 * Exposes the stored currency as a cold Flow: every collect subscribes to the source again and
 * sends each snapshot through a new CurrencyFlowCollector, which does the key lookup.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every preferences snapshot of the source Flow to the stored currency.
 */
class CurrencyFlow(
    private val source: Flow<Preferences>
) : Flow<String> {

    /**
     * Every source snapshot emits, so changes to other keys repeat the same currency.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(CurrencyFlowCollector(collector))
    }
}

/*
 * Turns the preferences Flow into a Boolean Flow: every collect wraps the downstream collector in
 * an OnboardingFlowCollector, which then receives every snapshot the source emits.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every preferences snapshot of the source Flow through its collector.
 */
class OnboardingFlow(
    private val source: Flow<Preferences>
) : Flow<Boolean> {

    /**
     * Each collect starts its own collection of source, wrapping the given collector afresh.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(OnboardingFlowCollector(collector))
    }
}

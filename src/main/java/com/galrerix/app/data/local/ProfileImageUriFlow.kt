/*
 * Exposes the stored profile image URI text as a cold Flow: every collect subscribes to the source
 * again and sends each snapshot through a new ProfileImageUriFlowCollector.
 */
package com.galrerix.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every preferences snapshot of the source Flow to the stored profile image, if any.
 */
class ProfileImageUriFlow(
    private val source: Flow<Preferences>
) : Flow<String?> {

    /**
     * The nullable element type lets an absent image reach collectors as null, with no default.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(ProfileImageUriFlowCollector(collector))
    }
}

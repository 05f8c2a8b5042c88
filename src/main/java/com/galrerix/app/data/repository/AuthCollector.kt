package com.galrerix.app.data.repository

import kotlinx.coroutines.flow.FlowCollector

// Collector for the auth state flow: syncs orders from the server whenever
// the user is signed in.
internal class AuthCollector(private val repository: OrdersRepository) : FlowCollector<Boolean> {
    /**
     * False emissions are ignored. Every true emission, repeated ones included, triggers
     * syncFromServer.
     */
    override suspend fun emit(value: Boolean) {
        if (value) repository.syncFromServer()
    }
}

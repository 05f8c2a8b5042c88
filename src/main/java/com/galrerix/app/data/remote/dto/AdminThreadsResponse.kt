package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

// ─── Threads ─────────────
@Serializable
data class AdminThreadsResponse(val threads: List<AdminThreadDto>)

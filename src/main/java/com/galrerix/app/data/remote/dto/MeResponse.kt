package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The signed-in user, as returned by GET and PATCH me.
 */
@Serializable
data class MeResponse(val user: UserDto)

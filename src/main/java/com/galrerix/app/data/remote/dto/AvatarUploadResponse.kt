package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Response after uploading a user avatar.
 */
@Serializable
data class AvatarUploadResponse(
    val url: String,
    val user: UserDto? = null
)

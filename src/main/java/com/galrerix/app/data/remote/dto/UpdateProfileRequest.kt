package com.galrerix.app.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Partial profile update: only the fields that are set are changed. storeName is sent as
 * store_name, as in SignupRequest.
 */
@Serializable
data class UpdateProfileRequest(
    val name: String? = null,
    @SerialName("store_name")
    val storeName: String? = null,
    val phone: String? = null,
    val language: String? = null,
    val currency: String? = null,
    val theme: String? = null,
)

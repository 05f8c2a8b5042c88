/*
 * Serializable signup payload where name, email and password are required, while store name and
 * phone default to null.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SignupRequest(
    val name: String,
    val email: String,
    val password: String,
    @SerialName("store_name")
    val storeName: String? = null,
    val phone: String? = null
)

/*
 * Serializable request body that holds only an email address, encoded under the key email.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ResendOtpRequest(
    val email: String
)

/*
 * Pairs an email with a code for kotlinx.serialization; both fields are required.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OtpVerifyRequest(val email: String, val code: String)

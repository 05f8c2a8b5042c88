/*
 * Serializable body registering a device token; platform defaults to android, and the other
 * details are optional.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DeviceTokenRequest(
    val token: String,
    val platform: String = "android",
    val appVersion: String? = null,
    val deviceInfo: String? = null
)

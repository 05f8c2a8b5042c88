/*
 * Describes a user record for kotlinx.serialization, where every field after email may be missing
 * from input and then takes its default.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * id, name and email have no defaults, so decoding fails when any of them is absent; plan holds a
 * nested PlanDto or null.
 */
@Serializable
data class UserDto(
    val id: Long,
    val name: String,
    val email: String,
    val phone: String? = null,
    val storeName: String? = null,
    val avatarUrl: String? = null,
    val language: String = "ar",
    val currency: String = "USD",
    val theme: String = "dark",
    val emailVerified: Boolean = false,
    val isAdmin: Boolean = false,
    val planRenewsAt: String? = null,
    val createdAt: String? = null,
    val plan: PlanDto? = null,
)

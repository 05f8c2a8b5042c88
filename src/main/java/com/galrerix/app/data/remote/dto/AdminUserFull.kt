/*
 * Holds one user's full account record as a kotlinx-serializable value, covering profile, ban
 * state, plan and timestamps, with times kept as raw strings.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only id and email have no defaults, so decoding fails without them; each other missing field
 * falls back to null, or false for the three flags.
 */
@Serializable
data class AdminUserFull(
    val id: Long,
    val email: String,
    val name: String? = null,
    val storeName: String? = null,
    val phone: String? = null,
    val avatarUrl: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
    val signupIp: String? = null,
    val language: String? = null,
    val currency: String? = null,
    val theme: String? = null,
    val isAdmin: Boolean = false,
    val isBanned: Boolean = false,
    val bannedAt: String? = null,
    val banReason: String? = null,
    val planId: String? = null,
    val planNameAr: String? = null,
    val planNameEn: String? = null,
    val planRenewsAt: String? = null,
    val emailVerified: Boolean = false,
    val createdAt: String? = null,
    val updatedAt: String? = null
)

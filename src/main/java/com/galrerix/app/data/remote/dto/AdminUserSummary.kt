/*
 * Holds one user record for admin screens as a plain value decoded by kotlinx.serialization;
 * timestamps such as bannedAt and createdAt stay raw strings rather than parsed dates.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only id and email must be present in the input; any absent key takes its default, so a missing
 * flag reads as false and a missing count or revenue as zero.
 */
@Serializable
data class AdminUserSummary(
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
    val planRenewsAt: String? = null,
    val emailVerified: Boolean = false,
    val ordersCount: Int = 0,
    val totalRevenue: Double = 0.0,
    val lastLoginAt: String? = null,
    val createdAt: String? = null
)

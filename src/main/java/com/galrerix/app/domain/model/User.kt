/*
 * Models an account's profile, preferences and optional Plan; its default language "ar" is the one
 * code Plan.displayName maps to nameAr.
 */
package com.galrerix.app.domain.model

data class User(
    val id: Long, val name: String, val email: String,
    val phone: String? = null, val storeName: String? = null,
    val avatarUrl: String? = null, val language: String = "ar",
    val currency: String = "USD", val theme: String = "dark",
    val emailVerified: Boolean = false, val isAdmin: Boolean = false,
    val planRenewsAt: String? = null,
    val plan: Plan? = null
)

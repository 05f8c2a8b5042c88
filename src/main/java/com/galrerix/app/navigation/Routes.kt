/*
 * Keeps navigation route strings together, pairing each parameterized pattern with a builder that
 * fills its placeholders. Segments in braces, such as {email}, are argument names that the
 * navigation library matches against the concrete paths the builders return.
 */
package com.galrerix.app.navigation

import java.net.URLEncoder

/** All navigation routes in one place. */
object Routes {
    const val SPLASH = "splash"
    const val ONBOARDING = "onboarding"

    // Auth graph
    const val AUTH_GRAPH = "auth_graph"
    const val AUTH = "auth"
    const val FORGOT = "forgot"
    const val OTP = "otp/{email}"
    fun otp(email: String) = "otp/$email"

    // Core dashboard
    const val DASHBOARD = "dashboard"
    const val REPORTS = "reports"
    const val ORDERS = "orders"
    const val PRODUCTS = "products"
    const val SETTINGS = "settings"

    // Secondary screens
    const val SEARCH = "search"
    const val PRICING = "pricing"
    const val WITHDRAW = "withdraw"
    const val PROFILE_EDIT = "profile_edit"
    const val CHANGE_PASSWORD = "change_password"
    /**
     * editOrder inserts orderId as given, so the value has to fit in one path segment to match
     * this pattern.
     */
    const val EDIT_ORDER = "edit_order/{orderId}"
    fun editOrder(orderId: String) = "edit_order/$orderId"

    const val ADD_ORDER = "add_order"

    // Main graph
    const val MAIN_GRAPH = "main_graph"
    const val SUPPORT = "support"
    const val ADMIN_THREADS = "admin_threads"  // admin: list of threads
    const val ADMIN_USERS = "admin_users"      // admin: manage users
    const val ADMIN_CHAT = "admin_chat/{threadId}/{userId}/{userName}"
    /**
     * Only userName is encoded, because the ids are numbers. For example, adminChat(5, 9, "Ann
     * Lee") gives admin_chat/5/9/Ann+Lee, since URLEncoder uses form encoding with plus for
     * spaces.
     */
    fun adminChat(threadId: Long, userId: Long, userName: String) =
        "admin_chat/$threadId/$userId/${URLEncoder.encode(userName, "UTF-8")}"
    const val ADMIN_USER_DETAILS = "admin_user_details/{userId}"
    fun adminUserDetails(userId: Long) = "admin_user_details/$userId"

    /** Top-level tabs (bottom nav). ADD_ORDER is not included. */
    val bottomBarRoutes = listOf(DASHBOARD, REPORTS, ORDERS, SETTINGS)
}

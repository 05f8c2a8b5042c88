// Stand-in for the app's REST backend (the server behind data/remote/ApiService.kt): the records it
// keeps in memory — accounts, sign-up codes, sessions, device tokens, orders, withdrawals, support
// threads and messages, uploaded images — and the error it answers with.
package com.galrerix.stubs.backend

import kotlinx.serialization.json.JsonObject

/** A failed call: HTTP status, the error code the app reads (ErrorCode names), a message, details. */
class ApiFailure(
    val status: Int,
    val code: String,
    override val message: String,
    val details: JsonObject? = null,
) : RuntimeException(message)

internal class Account(
    val id: Long,
    var email: String,
    var name: String,
    var passwordHash: String,
    var storeName: String?,
    var phone: String?,
    val createdAt: Long,
    val signupIp: String?,
) {
    var avatarUrl: String? = null
    var language: String = "ar"
    var currency: String = "USD"
    var theme: String = "dark"
    var emailVerified: Boolean = false
    var isBanned: Boolean = false
    var bannedAt: Long? = null
    var banReason: String? = null
    var planId: String = "free"
    var planRenewsAt: Long? = null
    var updatedAt: Long = createdAt
    var lastLoginAt: Long? = null
}

/** The code last "emailed" to an account, with its expiry and the wrong tries against it. */
internal class PendingCode(
    val code: String,
    val sentAt: Long,
    val expiresAt: Long,
) {
    var attempts: Int = 0
}

internal class Session(
    val id: Long,
    val userId: Long,
    var accessToken: String,
    var accessExpiresAt: Long,
    var refreshToken: String,
    var refreshExpiresAt: Long,
    val createdAt: Long,
    val ip: String?,
    val userAgent: String?,
) {
    var lastUsedAt: Long = createdAt
}

internal class DeviceToken(
    val token: String,
    var userId: Long,
    var platform: String,
    var appVersion: String?,
    var deviceInfo: String?,
    var updatedAt: Long,
)

internal class Order(
    val id: Long,
    val userId: Long,
    val clientId: String,
    val refCode: String,
    val createdAt: Long,
) {
    var customer: String = ""
    var phone: String? = null
    var address: String? = null
    var productName: String = ""
    var qty: Int = 1
    var sellPrice: Double = 0.0
    var rawCost: Double = 0.0
    var shipping: Double = 0.0
    var packaging: Double = 0.0
    var extra: Double = 0.0
    var status: String = "delivered"
    var channel: String = "whatsapp"
    var source: String = ""
    var notes: String? = null
    var updatedAt: Long = createdAt

    val revenue: Double get() = sellPrice * qty
    val profit: Double get() = (sellPrice - rawCost) * qty - shipping - packaging - extra
}

internal class Withdrawal(
    val id: Long,
    val userId: Long,
    val clientId: String,
    val amount: Double,
    val note: String?,
    val createdAt: Long,
)

internal class SupportThread(
    val id: Long,
    val userId: Long,
    val createdAt: Long,
) {
    var lastMessageAt: Long? = null
    var lastMessagePreview: String? = null
    var unreadForUser: Int = 0
    var unreadForAdmin: Int = 0
    var status: String = "open"
}

internal class SupportMessage(
    val id: Long,
    val threadId: Long,
    val fromAdmin: Boolean,
    val body: String?,
    val imageUrl: String?,
    val createdAt: Long,
) {
    var deliveredAt: Long? = null
    var readAt: Long? = null
}

internal class StoredFile(val contentType: String, val bytes: ByteArray)

/** One plan of the catalogue the stand-in sells; the ids match the app's pricing screen. */
internal class PlanInfo(
    val id: String,
    val nameAr: String,
    val nameEn: String,
    val priceMonthly: Double,
    val priceYearly: Double,
    val maxOrdersPerMonth: Int?,
    val maxProducts: Int?,
)

/** A sign-up code as "emailed": readable by whoever runs the stand-in, and by tests. */
data class SentMail(val to: String, val code: String, val sentAt: Long, val expiresAt: Long)

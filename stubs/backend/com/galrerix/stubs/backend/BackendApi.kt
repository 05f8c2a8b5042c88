// Stand-in for the app's REST backend (the server behind data/remote/ApiService.kt): the endpoints
// themselves. Request bodies are read with the app's own request DTOs and replies are written from
// its response DTOs (data/remote/dto), so the JSON field names are the app's.
package com.galrerix.stubs.backend

import com.galrerix.app.data.remote.dto.ActivatePlanRequest
import com.galrerix.app.data.remote.dto.ActivatePlanResponse
import com.galrerix.app.data.remote.dto.AdminSession
import com.galrerix.app.data.remote.dto.AdminThreadDto
import com.galrerix.app.data.remote.dto.AdminThreadsResponse
import com.galrerix.app.data.remote.dto.AdminUserDetailsResponse
import com.galrerix.app.data.remote.dto.AdminUserFull
import com.galrerix.app.data.remote.dto.AdminUserStats
import com.galrerix.app.data.remote.dto.AdminUserSummary
import com.galrerix.app.data.remote.dto.AdminUsersResponse
import com.galrerix.app.data.remote.dto.AuthResponse
import com.galrerix.app.data.remote.dto.AvatarUploadResponse
import com.galrerix.app.data.remote.dto.BanUserRequest
import com.galrerix.app.data.remote.dto.BanUserResponse
import com.galrerix.app.data.remote.dto.ChangePasswordRequest
import com.galrerix.app.data.remote.dto.DeviceTokenRequest
import com.galrerix.app.data.remote.dto.LoginRequest
import com.galrerix.app.data.remote.dto.LogoutRequest
import com.galrerix.app.data.remote.dto.MeResponse
import com.galrerix.app.data.remote.dto.MessageResponse
import com.galrerix.app.data.remote.dto.OrderDto
import com.galrerix.app.data.remote.dto.OrderEnvelope
import com.galrerix.app.data.remote.dto.OrderUpsertRequest
import com.galrerix.app.data.remote.dto.OrdersListResponse
import com.galrerix.app.data.remote.dto.OtpSentResponse
import com.galrerix.app.data.remote.dto.OtpVerifyRequest
import com.galrerix.app.data.remote.dto.PlanDto
import com.galrerix.app.data.remote.dto.RefreshRequest
import com.galrerix.app.data.remote.dto.ResendOtpRequest
import com.galrerix.app.data.remote.dto.SignupRequest
import com.galrerix.app.data.remote.dto.SupportMessageDto
import com.galrerix.app.data.remote.dto.SupportMessageEnvelope
import com.galrerix.app.data.remote.dto.SupportPollResponse
import com.galrerix.app.data.remote.dto.SupportReadRequest
import com.galrerix.app.data.remote.dto.SupportSendRequest
import com.galrerix.app.data.remote.dto.SupportThreadDto
import com.galrerix.app.data.remote.dto.SupportThreadResponse
import com.galrerix.app.data.remote.dto.SupportUploadResponse
import com.galrerix.app.data.remote.dto.SyncResponse
import com.galrerix.app.data.remote.dto.UpdateProfileRequest
import com.galrerix.app.data.remote.dto.UserDto
import com.galrerix.app.data.remote.dto.WithdrawalCreateRequest
import com.galrerix.app.data.remote.dto.WithdrawalDto
import com.galrerix.app.data.remote.dto.WithdrawalEnvelope
import com.galrerix.app.data.remote.dto.WithdrawalsListResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.security.SecureRandom
import java.security.spec.KeySpec
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

internal class BackendApi(
    private val host: StandInBackend,
    private val adminEmails: Set<String>,
) {
    private val lock = Any()
    private val random = SecureRandom()

    /** Reads the app's request DTOs; unknown keys are ignored, absent ones take the DTO defaults. */
    private val readJson = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
        explicitNulls = false
    }

    /** Writes the app's response DTOs with every field present. */
    private val writeJson = Json { encodeDefaults = true }

    private val accounts = LinkedHashMap<Long, Account>()
    private val pendingCodes = HashMap<Long, PendingCode>()
    private val sessions = LinkedHashMap<Long, Session>()
    private val deviceTokens = LinkedHashMap<String, DeviceToken>()
    private val orders = LinkedHashMap<Long, Order>()
    private val withdrawals = LinkedHashMap<Long, Withdrawal>()
    private val threads = LinkedHashMap<Long, SupportThread>()
    private val messages = LinkedHashMap<Long, SupportMessage>()
    private val files = HashMap<String, StoredFile>()
    private val outbox = mutableListOf<SentMail>()
    private var nextId = 0L

    private val plans = listOf(
        PlanInfo("free", "مجاني", "Free", 0.0, 0.0, maxOrdersPerMonth = 30, maxProducts = 1),
        PlanInfo("pro", "احترافي", "Pro", 4.0, 40.0, maxOrdersPerMonth = null, maxProducts = null),
    )

    private val timeFormat: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())

    private fun now(): Long = host.clock.millis()

    private fun fmt(millis: Long?): String? = millis?.let { timeFormat.format(Instant.ofEpochMilli(it)) }

    private fun newId(): Long = ++nextId

    // ─── Entry ─────────────────────────────────────────────────────────────────────────────────

    fun handle(req: ApiRequest): ApiReply = synchronized(lock) {
        try {
            val (status, data) = route(req)
            ApiReply(status, StandInBackend.envelopeOk(data))
        } catch (failure: ApiFailure) {
            errorReply(failure)
        }
    }

    fun errorReply(failure: ApiFailure): ApiReply =
        ApiReply(failure.status, StandInBackend.envelopeError(failure))

    private fun route(req: ApiRequest): Pair<Int, JsonElement> {
        val s = req.segments
        val m = req.method
        fun at(vararg parts: String) = s.size == parts.size &&
            parts.indices.all { parts[it] == "*" || parts[it] == s[it] }

        if (s.firstOrNull() == "auth") {
            return when {
                m == "POST" && at("auth", "signup") -> signup(req)
                m == "POST" && at("auth", "verify-otp") -> verifyOtp(req)
                m == "POST" && at("auth", "resend-otp") -> resendOtp(req)
                m == "POST" && at("auth", "login") -> login(req)
                m == "POST" && at("auth", "refresh") -> refresh(req)
                m == "POST" && at("auth", "logout") -> logout(req)
                else -> throw notFound()
            }
        }

        val user = authenticate(req)
        return when {
            m == "GET" && at("me") -> ok(MeResponse.serializer(), MeResponse(user = userDto(user)))
            m == "PATCH" && at("me") -> updateProfile(req, user)
            m == "PATCH" && at("me", "password") -> changePassword(req, user)
            m == "POST" && at("me", "avatar") -> uploadAvatar(req, user)
            m == "POST" && at("me", "device-token") -> registerDeviceToken(req, user)
            m == "GET" && at("sync") -> sync(user)
            m == "POST" && at("orders") -> upsertOrder(req, user)
            m == "GET" && at("orders") -> ok(OrdersListResponse.serializer(), OrdersListResponse(ordersOf(user.id).map(::orderDto)))
            m == "DELETE" && at("orders", "*") -> deleteOrder(s[1], user)
            m == "POST" && at("withdrawals") -> createWithdrawal(req, user)
            m == "GET" && at("withdrawals") -> ok(
                WithdrawalsListResponse.serializer(),
                WithdrawalsListResponse(withdrawalsOf(user.id).map(::withdrawalDto)),
            )
            m == "GET" && at("support", "thread") -> supportThread(user)
            m == "GET" && at("support", "messages") -> supportPoll(req, user)
            m == "POST" && at("support", "messages") -> supportSend(req, user)
            m == "POST" && at("support", "upload") -> supportUpload(req, user)
            m == "POST" && at("support", "read") -> supportRead(req, user)
            s.firstOrNull() == "admin" -> {
                if (!isAdmin(user)) throw ApiFailure(403, "FORBIDDEN", "Admins only")
                when {
                    m == "GET" && at("admin", "users") -> adminUsers(req)
                    m == "GET" && at("admin", "users", "*") -> adminUserDetails(pathId(s[2]))
                    m == "POST" && at("admin", "users", "*", "ban") -> adminBan(req, pathId(s[2]))
                    m == "POST" && at("admin", "users", "*", "unban") -> adminUnban(pathId(s[2]))
                    m == "POST" && at("admin", "users", "*", "activate-plan") -> adminActivatePlan(req, pathId(s[2]))
                    m == "GET" && at("admin", "threads") -> adminThreads()
                    m == "GET" && at("admin", "threads", "*", "messages") -> adminThreadMessages(req, pathId(s[2]))
                    else -> throw notFound()
                }
            }
            else -> throw notFound()
        }
    }

    // ─── Helpers ───────────────────────────────────────────────────────────────────────────────

    private fun <T> ok(serializer: KSerializer<T>, value: T, status: Int = 200): Pair<Int, JsonElement> =
        status to writeJson.encodeToJsonElement(serializer, value)

    private fun <T> body(req: ApiRequest, serializer: KSerializer<T>): T {
        val text = req.body.toString(Charsets.UTF_8)
        return try {
            readJson.decodeFromString(serializer, text.ifBlank { "{}" })
        } catch (e: Exception) {
            throw ApiFailure(400, "VALIDATION_ERROR", "Malformed or incomplete request body")
        }
    }

    private fun notFound(what: String = "Not found") = ApiFailure(404, "NOT_FOUND", what)

    private fun pathId(raw: String): Long = raw.toLongOrNull() ?: throw notFound()

    private fun fields(vararg pairs: Pair<String, String>): JsonObject = buildJsonObject {
        put("fields", buildJsonObject { pairs.forEach { (k, v) -> put(k, v) } })
    }

    private fun validation(errors: Map<String, String>): ApiFailure =
        ApiFailure(
            422,
            "VALIDATION_ERROR",
            "Some fields are invalid",
            fields(*errors.entries.map { it.key to it.value }.toTypedArray()),
        )

    private fun normalizeEmail(email: String?): String = email.orEmpty().trim().lowercase()

    private fun isValidEmail(email: String): Boolean = EMAIL_PATTERN.matches(email)

    private fun isAdmin(a: Account): Boolean = a.email in adminEmails

    private fun accountByEmail(email: String): Account? = accounts.values.firstOrNull { it.email == email }

    private fun token(): String {
        val bytes = ByteArray(32)
        random.nextBytes(bytes)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }

    private fun hashPassword(password: String, salt: ByteArray = ByteArray(16).also(random::nextBytes)): String {
        val spec: KeySpec = PBEKeySpec(password.toCharArray(), salt, 10_000, 256)
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        val enc = Base64.getEncoder()
        return enc.encodeToString(salt) + ":" + enc.encodeToString(hash)
    }

    private fun checkPassword(password: String, stored: String): Boolean {
        val salt = Base64.getDecoder().decode(stored.substringBefore(':'))
        return hashPassword(password, salt) == stored
    }

    private fun passwordProblem(password: String?): String? = when {
        password.isNullOrEmpty() -> "REQUIRED"
        password.length < MIN_PASSWORD_LENGTH -> "WEAK_PASSWORD"
        else -> null
    }

    private fun refusedIfBanned(a: Account) {
        if (a.isBanned) {
            val reason = a.banReason?.let { ": $it" }.orEmpty()
            throw ApiFailure(403, "USER_BANNED", "This account is banned$reason")
        }
    }

    private fun authenticate(req: ApiRequest): Account {
        val header = req.header("Authorization")
            ?: throw ApiFailure(401, "UNAUTHORIZED", "Missing bearer token")
        val token = header.removePrefix("Bearer").trim()
        if (!header.startsWith("Bearer ") || token.isEmpty()) {
            throw ApiFailure(401, "UNAUTHORIZED", "Missing bearer token")
        }
        val session = sessions.values.firstOrNull { it.accessToken == token }
            ?: throw ApiFailure(401, "UNAUTHORIZED", "Invalid access token")
        if (session.accessExpiresAt <= now()) throw ApiFailure(401, "SESSION_EXPIRED", "Access token expired")
        val account = accounts[session.userId] ?: throw ApiFailure(401, "UNAUTHORIZED", "Invalid access token")
        refusedIfBanned(account)
        session.lastUsedAt = now()
        return account
    }

    // ─── Auth ──────────────────────────────────────────────────────────────────────────────────

    private fun sendCode(a: Account): PendingCode {
        val t = now()
        val code = String.format("%04d", random.nextInt(10_000))
        val pending = PendingCode(code, t, t + host.otpTtlMinutes * 60_000L)
        pendingCodes[a.id] = pending
        val mail = SentMail(a.email, code, t, pending.expiresAt)
        outbox += mail
        host.writeMail(mail)
        return pending
    }

    private fun cooldownLeft(a: Account): Int {
        val pending = pendingCodes[a.id] ?: return 0
        val left = pending.sentAt + host.otpCooldownSeconds * 1000L - now()
        return if (left > 0) ((left + 999) / 1000).toInt() else 0
    }

    private fun otpSent(a: Account, status: Int = 200) = ok(
        OtpSentResponse.serializer(),
        OtpSentResponse(
            message = "Verification code sent",
            email = a.email,
            ttlMinutes = host.otpTtlMinutes,
            cooldownSeconds = host.otpCooldownSeconds,
        ),
        status,
    )

    private fun signup(req: ApiRequest): Pair<Int, JsonElement> {
        val r = body(req, SignupRequest.serializer())
        val email = normalizeEmail(r.email)
        val errors = linkedMapOf<String, String>()
        if (r.name.isBlank()) errors["name"] = "REQUIRED"
        when {
            email.isEmpty() -> errors["email"] = "REQUIRED"
            !isValidEmail(email) -> errors["email"] = "EMAIL_INVALID"
        }
        passwordProblem(r.password)?.let { errors["password"] = it }
        if (errors.isNotEmpty()) throw validation(errors)

        val existing = accountByEmail(email)
        if (existing != null && existing.emailVerified) {
            throw ApiFailure(409, "EMAIL_TAKEN", "This email is already registered", fields("email" to "EMAIL_TAKEN"))
        }
        val account = if (existing != null) {
            // Signing up again before verifying: the new details replace the old ones.
            existing.name = r.name.trim()
            existing.passwordHash = hashPassword(r.password)
            existing.storeName = r.storeName?.trim()?.ifEmpty { null }
            existing.phone = r.phone?.trim()?.ifEmpty { null }
            existing.updatedAt = now()
            val wait = cooldownLeft(existing)
            if (wait > 0) {
                throw ApiFailure(
                    409,
                    "EMAIL_NOT_VERIFIED",
                    "A code was already sent to this email",
                    buildJsonObject { put("email", email); put("wait", wait) },
                )
            }
            existing
        } else {
            val a = Account(
                id = newId(),
                email = email,
                name = r.name.trim(),
                passwordHash = hashPassword(r.password),
                storeName = r.storeName?.trim()?.ifEmpty { null },
                phone = r.phone?.trim()?.ifEmpty { null },
                createdAt = now(),
                signupIp = req.remoteIp,
            )
            a.language = languageOf(req) ?: a.language
            accounts[a.id] = a
            a
        }
        sendCode(account)
        return otpSent(account, if (existing == null) 201 else 200)
    }

    private fun languageOf(req: ApiRequest): String? =
        req.header("Accept-Language")?.take(2)?.lowercase()?.takeIf { it == "ar" || it == "en" }

    private fun verifyOtp(req: ApiRequest): Pair<Int, JsonElement> {
        val r = body(req, OtpVerifyRequest.serializer())
        val email = normalizeEmail(r.email)
        val code = r.code.trim()
        val errors = linkedMapOf<String, String>()
        if (email.isEmpty()) errors["email"] = "REQUIRED"
        if (code.isEmpty()) errors["code"] = "REQUIRED"
        if (errors.isNotEmpty()) throw validation(errors)

        val account = accountByEmail(email) ?: throw ApiFailure(404, "USER_NOT_FOUND", "No account with this email")
        if (account.emailVerified) throw ApiFailure(409, "ALREADY_VERIFIED", "This email is already verified")
        val pending = pendingCodes[account.id]
            ?: throw ApiFailure(410, "OTP_EXPIRED", "No valid code; ask for a new one")
        if (pending.attempts >= host.otpMaxAttempts) {
            throw ApiFailure(429, "OTP_TOO_MANY", "Too many wrong codes; ask for a new one")
        }
        if (pending.expiresAt <= now()) throw ApiFailure(410, "OTP_EXPIRED", "The code has expired")
        if (pending.code != code) {
            pending.attempts++
            val left = host.otpMaxAttempts - pending.attempts
            if (left <= 0) throw ApiFailure(429, "OTP_TOO_MANY", "Too many wrong codes; ask for a new one")
            throw ApiFailure(
                400,
                "OTP_MISMATCH",
                "Wrong code",
                buildJsonObject { put("attemptsLeft", left) },
            )
        }
        refusedIfBanned(account)
        pendingCodes.remove(account.id)
        account.emailVerified = true
        account.updatedAt = now()
        return ok(AuthResponse.serializer(), openSession(account, req))
    }

    private fun resendOtp(req: ApiRequest): Pair<Int, JsonElement> {
        val r = body(req, ResendOtpRequest.serializer())
        val email = normalizeEmail(r.email)
        if (email.isEmpty()) throw validation(mapOf("email" to "REQUIRED"))
        val account = accountByEmail(email) ?: throw ApiFailure(404, "USER_NOT_FOUND", "No account with this email")
        if (account.emailVerified) throw ApiFailure(409, "ALREADY_VERIFIED", "This email is already verified")
        val wait = cooldownLeft(account)
        if (wait > 0) {
            throw ApiFailure(429, "OTP_COOLDOWN", "Wait $wait s before asking again", buildJsonObject { put("wait", wait) })
        }
        sendCode(account)
        return otpSent(account)
    }

    private fun login(req: ApiRequest): Pair<Int, JsonElement> {
        val r = body(req, LoginRequest.serializer())
        val email = normalizeEmail(r.email)
        val errors = linkedMapOf<String, String>()
        if (email.isEmpty()) errors["email"] = "REQUIRED"
        if (r.password.isEmpty()) errors["password"] = "REQUIRED"
        if (errors.isNotEmpty()) throw validation(errors)
        val account = accountByEmail(email)
        if (account == null || !checkPassword(r.password, account.passwordHash)) {
            throw ApiFailure(401, "INVALID_CREDENTIALS", "Wrong email or password")
        }
        refusedIfBanned(account)
        if (!account.emailVerified) {
            throw ApiFailure(403, "EMAIL_NOT_VERIFIED", "Verify your email first", buildJsonObject { put("email", email) })
        }
        return ok(AuthResponse.serializer(), openSession(account, req))
    }

    private fun openSession(a: Account, req: ApiRequest): AuthResponse {
        val t = now()
        val session = Session(
            id = newId(),
            userId = a.id,
            accessToken = token(),
            accessExpiresAt = t + host.accessTtlSeconds * 1000,
            refreshToken = token(),
            refreshExpiresAt = t + host.refreshTtlSeconds * 1000,
            createdAt = t,
            ip = req.remoteIp,
            userAgent = req.header("User-Agent"),
        )
        sessions[session.id] = session
        a.lastLoginAt = t
        return authResponse(session, a)
    }

    private fun authResponse(session: Session, a: Account) = AuthResponse(
        accessToken = session.accessToken,
        refreshToken = session.refreshToken,
        user = userDto(a),
    )

    private fun refresh(req: ApiRequest): Pair<Int, JsonElement> {
        val r = body(req, RefreshRequest.serializer())
        val session = sessions.values.firstOrNull { it.refreshToken == r.refreshToken }
        if (session == null || session.refreshExpiresAt <= now()) {
            session?.let { sessions.remove(it.id) }
            throw ApiFailure(401, "SESSION_EXPIRED", "Session expired; log in again")
        }
        val account = accounts[session.userId] ?: throw ApiFailure(401, "SESSION_EXPIRED", "Session expired")
        refusedIfBanned(account)
        val t = now()
        session.accessToken = token()
        session.accessExpiresAt = t + host.accessTtlSeconds * 1000
        session.refreshToken = token()
        session.refreshExpiresAt = t + host.refreshTtlSeconds * 1000
        session.lastUsedAt = t
        return ok(AuthResponse.serializer(), authResponse(session, account))
    }

    private fun logout(req: ApiRequest): Pair<Int, JsonElement> {
        val r = body(req, LogoutRequest.serializer())
        val token = r.refreshToken
        if (!token.isNullOrEmpty()) {
            sessions.values.firstOrNull { it.refreshToken == token }?.let { sessions.remove(it.id) }
        }
        return message("Logged out")
    }

    private fun message(text: String) = ok(MessageResponse.serializer(), MessageResponse(message = text))

    // ─── Profile ───────────────────────────────────────────────────────────────────────────────

    private fun planDto(id: String): PlanDto? = plans.firstOrNull { it.id == id }?.let {
        PlanDto(
            id = it.id,
            nameAr = it.nameAr,
            nameEn = it.nameEn,
            priceMonthly = it.priceMonthly,
            priceYearly = it.priceYearly,
            maxOrdersPerMonth = it.maxOrdersPerMonth,
            maxProducts = it.maxProducts,
        )
    }

    private fun userDto(a: Account) = UserDto(
        id = a.id,
        name = a.name,
        email = a.email,
        phone = a.phone,
        storeName = a.storeName,
        avatarUrl = a.avatarUrl,
        language = a.language,
        currency = a.currency,
        theme = a.theme,
        emailVerified = a.emailVerified,
        isAdmin = isAdmin(a),
        planRenewsAt = fmt(a.planRenewsAt),
        createdAt = fmt(a.createdAt),
        plan = planDto(a.planId),
    )

    private fun updateProfile(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val r = body(req, UpdateProfileRequest.serializer())
        val name = r.name
        if (name != null && name.isBlank()) throw validation(mapOf("name" to "REQUIRED"))
        name?.let { a.name = it.trim() }
        r.storeName?.let { a.storeName = it.trim().ifEmpty { null } }
        r.phone?.let { a.phone = it.trim().ifEmpty { null } }
        r.language?.let { a.language = it }
        r.currency?.let { a.currency = it }
        r.theme?.let { a.theme = it }
        a.updatedAt = now()
        return ok(MeResponse.serializer(), MeResponse(user = userDto(a)))
    }

    private fun changePassword(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val r = body(req, ChangePasswordRequest.serializer())
        val errors = linkedMapOf<String, String>()
        if (r.currentPassword.isEmpty()) errors["currentPassword"] = "REQUIRED"
        passwordProblem(r.newPassword)?.let { errors["newPassword"] = it }
        if (errors.isNotEmpty()) throw validation(errors)
        if (!checkPassword(r.currentPassword, a.passwordHash)) {
            throw ApiFailure(
                400,
                "INVALID_CREDENTIALS",
                "The current password is wrong",
                fields("currentPassword" to "INVALID_CREDENTIALS"),
            )
        }
        a.passwordHash = hashPassword(r.newPassword)
        a.updatedAt = now()
        // Every session ends; the app asks for a new login.
        sessions.values.removeAll { it.userId == a.id }
        return message("Password changed")
    }

    private fun storeUpload(req: ApiRequest, prefix: String): String {
        val parts = Multipart.parse(req.header("Content-Type"), req.body)
        val part = parts.firstOrNull { it.filename != null && it.bytes.isNotEmpty() }
            ?: parts.firstOrNull { it.bytes.isNotEmpty() }
            ?: throw validation(mapOf((parts.firstOrNull()?.name ?: "image") to "REQUIRED"))
        val type = Multipart.contentTypeOf(part)
        val name = "$prefix-${UUID.randomUUID()}.${Multipart.extensionOf(type)}"
        files[name] = StoredFile(type, part.bytes)
        return host.rootUrl + StandInBackend.UPLOADS_PATH.removePrefix("/") + name
    }

    fun uploadedFile(name: String): StoredFile? = synchronized(lock) { files[name] }

    private fun uploadAvatar(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val url = storeUpload(req, "avatar")
        a.avatarUrl = url
        a.updatedAt = now()
        return ok(AvatarUploadResponse.serializer(), AvatarUploadResponse(url = url, user = userDto(a)))
    }

    private fun registerDeviceToken(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val r = body(req, DeviceTokenRequest.serializer())
        if (r.token.isBlank()) throw validation(mapOf("token" to "REQUIRED"))
        val existing = deviceTokens[r.token]
        if (existing != null) {
            existing.userId = a.id
            existing.platform = r.platform
            existing.appVersion = r.appVersion
            existing.deviceInfo = r.deviceInfo
            existing.updatedAt = now()
        } else {
            deviceTokens[r.token] = DeviceToken(r.token, a.id, r.platform, r.appVersion, r.deviceInfo, now())
        }
        return message("Device token registered")
    }

    fun deviceTokensOf(email: String): List<String> = synchronized(lock) {
        val a = accountByEmail(normalizeEmail(email)) ?: return emptyList()
        deviceTokens.values.filter { it.userId == a.id }.map { it.token }
    }

    // ─── Orders and withdrawals ────────────────────────────────────────────────────────────────

    private fun ordersOf(userId: Long): List<Order> =
        orders.values.filter { it.userId == userId }.sortedByDescending { it.createdAt }

    private fun withdrawalsOf(userId: Long): List<Withdrawal> =
        withdrawals.values.filter { it.userId == userId }.sortedByDescending { it.createdAt }

    fun ordersOf(email: String): List<Map<String, Any?>> = synchronized(lock) {
        val a = accountByEmail(normalizeEmail(email)) ?: return emptyList()
        ordersOf(a.id).map {
            mapOf(
                "client_id" to it.clientId, "customer" to it.customer, "product" to it.productName,
                "source" to it.source, "cost" to it.rawCost, "price" to it.sellPrice, "status" to it.status,
            )
        }
    }

    fun withdrawalsOf(email: String): List<Map<String, Any?>> = synchronized(lock) {
        val a = accountByEmail(normalizeEmail(email)) ?: return emptyList()
        withdrawalsOf(a.id).map { mapOf("client_id" to it.clientId, "amount" to it.amount, "note" to it.note) }
    }

    private fun orderDto(o: Order) = OrderDto(
        id = o.id,
        clientId = o.clientId,
        refCode = o.refCode,
        customer = o.customer,
        phone = o.phone,
        address = o.address,
        productName = o.productName,
        qty = o.qty,
        sellPrice = o.sellPrice,
        rawCost = o.rawCost,
        shipping = o.shipping,
        packaging = o.packaging,
        extra = o.extra,
        status = o.status,
        channel = o.channel,
        source = o.source,
        orderDate = fmt(o.createdAt)?.substring(0, 10),
        notes = o.notes,
        createdAt = fmt(o.createdAt),
    )

    private fun withdrawalDto(w: Withdrawal) = WithdrawalDto(
        id = w.id,
        clientId = w.clientId,
        amount = w.amount,
        note = w.note,
        createdAt = fmt(w.createdAt),
    )

    private fun upsertOrder(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val r = body(req, OrderUpsertRequest.serializer())
        val errors = linkedMapOf<String, String>()
        if (r.clientId.isBlank()) errors["client_id"] = "REQUIRED"
        if (r.customerName.isBlank()) errors["customer_name"] = "REQUIRED"
        if (r.productName.isBlank()) errors["product_name"] = "REQUIRED"
        if (errors.isNotEmpty()) throw validation(errors)
        val existing = orders.values.firstOrNull { it.userId == a.id && it.clientId == r.clientId }
        val order = existing ?: newId().let { id ->
            Order(id, a.id, r.clientId, "ORD-%06d".format(id), now()).also { orders[id] = it }
        }
        order.customer = r.customerName.trim()
        order.phone = r.customerPhone
        order.address = r.customerAddress
        order.productName = r.productName.trim()
        order.qty = r.qty
        order.sellPrice = r.sellPrice
        order.rawCost = r.productCost
        order.shipping = r.shipping
        order.packaging = r.packaging
        order.extra = r.extra
        order.status = r.status
        order.channel = r.channel
        order.notes = r.notes
        order.source = r.source
        order.updatedAt = now()
        return ok(OrderEnvelope.serializer(), OrderEnvelope(order = orderDto(order)), if (existing == null) 201 else 200)
    }

    private fun deleteOrder(id: String, a: Account): Pair<Int, JsonElement> {
        // The app's own id (client_id) or the server's numeric id.
        val order = orders.values.firstOrNull { it.userId == a.id && it.clientId == id }
            ?: id.toLongOrNull()?.let { orders[it] }?.takeIf { it.userId == a.id }
            ?: throw notFound("No such order")
        orders.remove(order.id)
        return message("Order deleted")
    }

    private fun createWithdrawal(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val r = body(req, WithdrawalCreateRequest.serializer())
        val errors = linkedMapOf<String, String>()
        if (r.clientId.isBlank()) errors["client_id"] = "REQUIRED"
        if (r.amount <= 0.0) errors["amount"] = "REQUIRED"
        if (errors.isNotEmpty()) throw validation(errors)
        // Sending the same client_id again returns the withdrawal already recorded.
        val existing = withdrawals.values.firstOrNull { it.userId == a.id && it.clientId == r.clientId }
        val w = existing ?: Withdrawal(newId(), a.id, r.clientId, r.amount, r.note?.ifBlank { null }, now())
            .also { withdrawals[it.id] = it }
        return ok(WithdrawalEnvelope.serializer(), WithdrawalEnvelope(withdrawal = withdrawalDto(w)), if (existing == null) 201 else 200)
    }

    private fun sync(a: Account) = ok(
        SyncResponse.serializer(),
        SyncResponse(
            orders = ordersOf(a.id).map(::orderDto),
            withdrawals = withdrawalsOf(a.id).map(::withdrawalDto),
            serverTime = fmt(now()),
        ),
    )

    // ─── Support ───────────────────────────────────────────────────────────────────────────────

    private fun threadOf(a: Account): SupportThread =
        threads.values.firstOrNull { it.userId == a.id }
            ?: SupportThread(newId(), a.id, now()).also { threads[it.id] = it }

    private fun messagesOf(threadId: Long, afterId: Long = 0): List<SupportMessage> =
        messages.values.filter { it.threadId == threadId && it.id > afterId }.sortedBy { it.id }

    private fun threadDto(t: SupportThread) = SupportThreadDto(
        id = t.id,
        userId = t.userId,
        lastMessageAt = fmt(t.lastMessageAt),
        lastMessagePreview = t.lastMessagePreview,
        unreadForUser = t.unreadForUser,
        unreadForAdmin = t.unreadForAdmin,
        status = t.status,
    )

    private fun messageDto(m: SupportMessage) = SupportMessageDto(
        id = m.id,
        threadId = m.threadId,
        fromAdmin = m.fromAdmin,
        body = m.body,
        imageUrl = m.imageUrl,
        deliveredAt = fmt(m.deliveredAt),
        readAt = fmt(m.readAt),
        createdAt = fmt(m.createdAt)!!,
    )

    /** Messages fetched by their recipient count as delivered. */
    private fun deliver(list: List<SupportMessage>, toAdmin: Boolean) {
        val t = now()
        list.filter { it.fromAdmin != toAdmin && it.deliveredAt == null }.forEach { it.deliveredAt = t }
    }

    private fun afterId(req: ApiRequest): Long = req.query["after_id"]?.toLongOrNull() ?: 0L

    private fun supportThread(a: Account): Pair<Int, JsonElement> {
        val thread = threadOf(a)
        val list = messagesOf(thread.id)
        deliver(list, toAdmin = false)
        return ok(SupportThreadResponse.serializer(), SupportThreadResponse(threadDto(thread), list.map(::messageDto)))
    }

    private fun supportPoll(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val thread = threadOf(a)
        val list = messagesOf(thread.id, afterId(req))
        deliver(list, toAdmin = false)
        return ok(SupportPollResponse.serializer(), SupportPollResponse(thread.id, list.map(::messageDto)))
    }

    private fun supportSend(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val r = body(req, SupportSendRequest.serializer())
        val text = r.text?.trim()?.ifEmpty { null }
        val image = r.imageUrl?.trim()?.ifEmpty { null }
        if (text == null && image == null) throw validation(mapOf("text" to "REQUIRED"))
        // An admin naming another user's thread replies in it as support; everyone else writes
        // in their own thread.
        val named = r.threadId?.let { threads[it] }
        val asAdmin = isAdmin(a) && named != null && named.userId != a.id
        if (isAdmin(a) && r.threadId != null && named == null) throw notFound("No such thread")
        val thread = if (asAdmin) named!! else threadOf(a)
        val msg = SupportMessage(newId(), thread.id, asAdmin, text, image, now())
        messages[msg.id] = msg
        thread.lastMessageAt = msg.createdAt
        thread.lastMessagePreview = text?.take(PREVIEW_LENGTH) ?: IMAGE_PREVIEW
        if (asAdmin) thread.unreadForUser++ else thread.unreadForAdmin++
        return ok(SupportMessageEnvelope.serializer(), SupportMessageEnvelope(messageDto(msg)), 201)
    }

    private fun supportUpload(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val url = storeUpload(req, "support-${a.id}")
        return ok(SupportUploadResponse.serializer(), SupportUploadResponse(url = url), 201)
    }

    private fun supportRead(req: ApiRequest, a: Account): Pair<Int, JsonElement> {
        val r = body(req, SupportReadRequest.serializer())
        val named = r.threadId?.let { threads[it] }
        val asAdmin = isAdmin(a) && named != null && named.userId != a.id
        val thread = if (asAdmin) named!! else threadOf(a)
        val t = now()
        // The reader reads what the other side wrote.
        messagesOf(thread.id).filter { it.fromAdmin != asAdmin && it.readAt == null }.forEach {
            if (it.deliveredAt == null) it.deliveredAt = t
            it.readAt = t
        }
        if (asAdmin) thread.unreadForAdmin = 0 else thread.unreadForUser = 0
        return message("Marked as read")
    }

    // ─── Admin ─────────────────────────────────────────────────────────────────────────────────

    private fun stats(a: Account): AdminUserStats {
        val own = ordersOf(a.id)
        val outs = withdrawalsOf(a.id)
        return AdminUserStats(
            ordersTotal = own.size,
            ordersDelivered = own.count { it.status == "delivered" },
            ordersPending = own.count { it.status == "pending" },
            revenue = own.sumOf { it.revenue },
            profit = own.sumOf { it.profit },
            withdrawalsTotal = outs.size,
            withdrawalsAmount = outs.sumOf { it.amount },
        )
    }

    private fun summary(a: Account) = AdminUserSummary(
        id = a.id,
        email = a.email,
        name = a.name,
        storeName = a.storeName,
        phone = a.phone,
        avatarUrl = a.avatarUrl,
        signupIp = a.signupIp,
        language = a.language,
        currency = a.currency,
        theme = a.theme,
        isAdmin = isAdmin(a),
        isBanned = a.isBanned,
        bannedAt = fmt(a.bannedAt),
        banReason = a.banReason,
        planId = a.planId,
        planRenewsAt = fmt(a.planRenewsAt),
        emailVerified = a.emailVerified,
        ordersCount = ordersOf(a.id).size,
        totalRevenue = ordersOf(a.id).sumOf { it.revenue },
        lastLoginAt = fmt(a.lastLoginAt),
        createdAt = fmt(a.createdAt),
    )

    private fun full(a: Account): AdminUserFull {
        val plan = plans.firstOrNull { it.id == a.planId }
        return AdminUserFull(
            id = a.id,
            email = a.email,
            name = a.name,
            storeName = a.storeName,
            phone = a.phone,
            avatarUrl = a.avatarUrl,
            signupIp = a.signupIp,
            language = a.language,
            currency = a.currency,
            theme = a.theme,
            isAdmin = isAdmin(a),
            isBanned = a.isBanned,
            bannedAt = fmt(a.bannedAt),
            banReason = a.banReason,
            planId = a.planId,
            planNameAr = plan?.nameAr,
            planNameEn = plan?.nameEn,
            planRenewsAt = fmt(a.planRenewsAt),
            emailVerified = a.emailVerified,
            createdAt = fmt(a.createdAt),
            updatedAt = fmt(a.updatedAt),
        )
    }

    private fun adminUsers(req: ApiRequest): Pair<Int, JsonElement> {
        val q = req.query["q"]?.trim()?.lowercase().orEmpty()
        val found = accounts.values
            .filter { a ->
                q.isEmpty() || listOfNotNull(a.name, a.email, a.storeName, a.phone, a.id.toString())
                    .any { it.lowercase().contains(q) }
            }
            .sortedByDescending { it.createdAt }
            .map(::summary)
        return ok(AdminUsersResponse.serializer(), AdminUsersResponse(users = found, count = found.size))
    }

    private fun accountOr404(id: Long): Account =
        accounts[id] ?: throw ApiFailure(404, "USER_NOT_FOUND", "No such user")

    private fun sessionDto(s: Session) = AdminSession(
        id = s.id,
        deviceInfo = s.userAgent,
        ip = s.ip,
        createdAt = fmt(s.createdAt),
        lastUsedAt = fmt(s.lastUsedAt),
    )

    private fun adminUserDetails(id: Long): Pair<Int, JsonElement> {
        val a = accountOr404(id)
        val live = sessions.values.filter { it.userId == a.id && it.refreshExpiresAt > now() }
        return ok(
            AdminUserDetailsResponse.serializer(),
            AdminUserDetailsResponse(user = full(a), stats = stats(a), sessions = live.map(::sessionDto)),
        )
    }

    private fun adminBan(req: ApiRequest, id: Long): Pair<Int, JsonElement> {
        val r = body(req, BanUserRequest.serializer())
        val a = accountOr404(id)
        a.isBanned = true
        a.bannedAt = now()
        a.banReason = r.reason?.trim()?.ifEmpty { null }
        a.updatedAt = now()
        sessions.values.removeAll { it.userId == a.id }
        return ok(BanUserResponse.serializer(), BanUserResponse(message = "User banned", userId = a.id, banReason = a.banReason))
    }

    private fun adminUnban(id: Long): Pair<Int, JsonElement> {
        val a = accountOr404(id)
        a.isBanned = false
        a.bannedAt = null
        a.banReason = null
        a.updatedAt = now()
        return ok(BanUserResponse.serializer(), BanUserResponse(message = "User unbanned", userId = a.id, banReason = null))
    }

    private fun adminActivatePlan(req: ApiRequest, id: Long): Pair<Int, JsonElement> {
        val r = body(req, ActivatePlanRequest.serializer())
        val a = accountOr404(id)
        val errors = linkedMapOf<String, String>()
        if (plans.none { it.id == r.planId }) errors["planId"] = "NOT_FOUND"
        if (r.durationDays <= 0) errors["durationDays"] = "REQUIRED"
        if (errors.isNotEmpty()) throw validation(errors)
        val endsAt = now() + r.durationDays * 24L * 60 * 60 * 1000
        a.planId = r.planId
        a.planRenewsAt = endsAt
        a.updatedAt = now()
        return ok(
            ActivatePlanResponse.serializer(),
            ActivatePlanResponse(planId = a.planId, endsAt = fmt(endsAt)!!),
        )
    }

    private fun adminThreadDto(t: SupportThread): AdminThreadDto {
        val owner = accounts[t.userId]
        return AdminThreadDto(
            id = t.id,
            userId = t.userId,
            userName = owner?.name,
            userEmail = owner?.email,
            storeName = owner?.storeName,
            lastMessageAt = fmt(t.lastMessageAt),
            lastMessagePreview = t.lastMessagePreview,
            unreadForAdmin = t.unreadForAdmin,
            status = t.status,
        )
    }

    private fun adminThreads(): Pair<Int, JsonElement> {
        val list = threads.values
            .filter { t -> messages.values.any { it.threadId == t.id } }
            .sortedByDescending { it.lastMessageAt ?: it.createdAt }
            .map(::adminThreadDto)
        return ok(AdminThreadsResponse.serializer(), AdminThreadsResponse(threads = list))
    }

    private fun adminThreadMessages(req: ApiRequest, threadId: Long): Pair<Int, JsonElement> {
        val thread = threads[threadId] ?: throw notFound("No such thread")
        val list = messagesOf(thread.id, afterId(req))
        deliver(list, toAdmin = true)
        return ok(SupportPollResponse.serializer(), SupportPollResponse(thread.id, list.map(::messageDto)))
    }

    // ─── For the host and tests ────────────────────────────────────────────────────────────────

    fun lastMail(email: String): SentMail? = synchronized(lock) {
        val e = normalizeEmail(email)
        outbox.lastOrNull { it.to == e }
    }

    fun mails(): List<SentMail> = synchronized(lock) { outbox.toList() }

    fun createVerifiedAccount(
        name: String,
        email: String,
        password: String,
        storeName: String?,
        phone: String?,
    ): Long = synchronized(lock) {
        val e = normalizeEmail(email)
        require(accountByEmail(e) == null) { "$e already exists" }
        val a = Account(newId(), e, name, hashPassword(password), storeName, phone, now(), null)
        a.emailVerified = true
        accounts[a.id] = a
        a.id
    }

    private companion object {
        val EMAIL_PATTERN = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        const val MIN_PASSWORD_LENGTH = 8
        const val PREVIEW_LENGTH = 80
        const val IMAGE_PREVIEW = "📷"
    }
}

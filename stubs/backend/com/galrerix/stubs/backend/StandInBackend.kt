// Stand-in for the app's REST backend (the server behind data/remote/ApiService.kt, which can't be
// had here). An in-memory HTTP server on 127.0.0.1 (a free port) serving every endpoint the app
// calls under /api/v1/, in the app's envelope {ok, data, error:{code, message, details}}:
// sign-up with a four-digit code "emailed" to stdout (and to a log file when asked), code expiry,
// resend cooldown and attempt limit; login, refresh and logout with access/refresh tokens; profile,
// password, avatar upload and device tokens; orders, withdrawals and sync; the support thread with
// image upload, after_id polling and read state; and for admins the user list, details, ban,
// unban, plan activation and the support threads. Which accounts are admins is a setting:
// the constructor's adminEmails, by default the comma-separated system property galrerix.adminEmails.
package com.galrerix.stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Clock
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StandInBackend(
    adminEmails: Collection<String> = adminEmailsFromProperty(),
    /** Where "emailed" codes are appended besides stdout; null for stdout only. */
    val mailLog: File? = System.getProperty("galrerix.mailLog")?.let(::File),
    val clock: Clock = Clock.systemDefaultZone(),
    val otpTtlMinutes: Int = 10,
    val otpCooldownSeconds: Int = 60,
    val otpMaxAttempts: Int = 5,
    val accessTtlSeconds: Long = 60L * 60,
    val refreshTtlSeconds: Long = 30L * 24 * 60 * 60,
    /** Logs each request line to stdout. */
    val verbose: Boolean = System.getProperty("galrerix.backend.verbose") == "true",
) {
    private val api = BackendApi(this, adminEmails.map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet())
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** http://127.0.0.1:PORT/api/v1/ once started. */
    var baseUrl: String = ""
        private set

    /** http://127.0.0.1:PORT/ once started; uploaded images are served below it. */
    var rootUrl: String = ""
        private set

    /**
     * Binds 127.0.0.1 on [port] (0 = any free port), starts serving and sets the system property
     * galrerix.baseUrl to [baseUrl], the one setting the app's network module reads.
     */
    @JvmOverloads
    fun start(port: Int = 0): StandInBackend {
        check(server == null) { "already started" }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val pool = Executors.newCachedThreadPool { r ->
            Thread(r, "stand-in-backend").apply { isDaemon = true }
        }
        http.executor = pool
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        server = http
        executor = pool
        rootUrl = "http://127.0.0.1:${http.address.port}/"
        baseUrl = "${rootUrl}api/v1/"
        System.setProperty(BASE_URL_PROPERTY, baseUrl)
        println("[stand-in backend] listening on $baseUrl")
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** The last code "emailed" to [email], or null. */
    fun lastCodeFor(email: String): String? = api.lastMail(email)?.code

    /** Every code "emailed" so far, oldest first. */
    fun sentMails(): List<SentMail> = api.mails()

    /** Creates a verified account directly (for tests and seeding), returning its id. */
    @JvmOverloads
    fun createVerifiedAccount(
        name: String,
        email: String,
        password: String,
        storeName: String? = null,
        phone: String? = null,
    ): Long = api.createVerifiedAccount(name, email, password, storeName, phone)

    /** Device tokens registered for [email]. */
    fun deviceTokensOf(email: String): List<String> = api.deviceTokensOf(email)

    /**
     * Orders the server holds for [email], newest first: client_id, customer, product, source,
     * cost, price, status (plain JDK values, readable from inside Robolectric's sandbox).
     */
    fun ordersOf(email: String): List<Map<String, Any?>> = api.ordersOf(email)

    /** Withdrawals the server holds for [email], newest first: client_id, amount, note. */
    fun withdrawalsOf(email: String): List<Map<String, Any?>> = api.withdrawalsOf(email)

    internal fun log(line: String) {
        println("[stand-in backend] $line")
    }

    internal fun writeMail(mail: SentMail) {
        val line = "code for ${mail.to}: ${mail.code} (expires in $otpTtlMinutes min)"
        println("[stand-in mail] $line")
        mailLog?.let { f ->
            runCatching {
                f.parentFile?.mkdirs()
                f.appendText("$line\n")
            }
        }
    }

    private fun serve(exchange: HttpExchange) {
        try {
            val uri = exchange.requestURI
            val rawPath = uri.rawPath ?: "/"
            val method = exchange.requestMethod.uppercase()
            val body = exchange.requestBody.use { it.readBytes() }
            when {
                rawPath.startsWith(UPLOADS_PATH) && method == "GET" -> {
                    val name = rawPath.removePrefix(UPLOADS_PATH)
                    val file = api.uploadedFile(name)
                    if (file == null) {
                        sendJson(exchange, api.errorReply(ApiFailure(404, "NOT_FOUND", "No such file")))
                    } else {
                        exchange.responseHeaders.add("Content-Type", file.contentType)
                        exchange.sendResponseHeaders(200, file.bytes.size.toLong())
                        exchange.responseBody.use { it.write(file.bytes) }
                    }
                }
                rawPath.startsWith(API_PATH) -> {
                    val headers = exchange.requestHeaders.entries.associate { (k, v) ->
                        k.lowercase() to v.firstOrNull().orEmpty()
                    }
                    val request = ApiRequest(
                        method = method,
                        segments = ApiRequest.splitPath(rawPath.removePrefix(API_PATH)),
                        query = ApiRequest.parseQuery(uri.rawQuery),
                        headers = headers,
                        body = body,
                        remoteIp = exchange.remoteAddress?.address?.hostAddress,
                    )
                    val reply = api.handle(request)
                    if (verbose) log("$method $rawPath -> ${reply.status}")
                    sendJson(exchange, reply)
                }
                else -> sendJson(exchange, api.errorReply(ApiFailure(404, "NOT_FOUND", "Unknown path")))
            }
        } catch (t: Throwable) {
            runCatching {
                sendJson(exchange, api.errorReply(ApiFailure(500, "SERVER_ERROR", t.message ?: "error")))
            }
        } finally {
            exchange.close()
        }
    }

    private fun sendJson(exchange: HttpExchange, reply: ApiReply) {
        val bytes = Json.encodeToString(JsonElement.serializer(), reply.json).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val BASE_URL_PROPERTY = "galrerix.baseUrl"
        const val ADMIN_EMAILS_PROPERTY = "galrerix.adminEmails"
        internal const val API_PATH = "/api/v1/"
        internal const val UPLOADS_PATH = "/uploads/"

        /**
         * The stand-in the start launched, for code inside Robolectric's sandbox (the host's runner
         * leaves this package to the launcher's class loader, so both see one instance).
         */
        @Volatile
        @JvmStatic
        var current: StandInBackend? = null

        fun adminEmailsFromProperty(): List<String> =
            System.getProperty(ADMIN_EMAILS_PROPERTY).orEmpty().split(',')

        internal fun envelopeOk(data: JsonElement): JsonObject = buildJsonObject {
            put("ok", true)
            put("data", data)
            put("error", JsonNull)
        }

        internal fun envelopeError(failure: ApiFailure): JsonObject = buildJsonObject {
            put("ok", false)
            put("data", JsonNull)
            put("error", buildJsonObject {
                put("code", failure.code)
                put("message", failure.message)
                put("details", failure.details ?: JsonNull)
            })
        }
    }
}

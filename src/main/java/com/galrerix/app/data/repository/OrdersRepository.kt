/*
 * Holds the user's orders, withdrawals and recent order sources in StateFlows and derives balances
 * and profit reports from them. At construction, one background job loads the stored JSON. Every
 * later JSON write first joins that job and then takes writeMutex, so nothing saved before startup
 * is overwritten. The authentication state is collected through AuthCollector only after loading.
 * Mutating calls update memory synchronously and return at once. The storage write and the server
 * request are launched on the repository's own scope, and their outcome is never reported back to
 * the caller.
 */
package com.galrerix.app.data.repository

import com.galrerix.app.data.local.PreferencesStore
import com.galrerix.app.data.local.TokenStore
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.SafeApiCall
import com.galrerix.app.data.remote.dto.OrderDto
import com.galrerix.app.data.remote.dto.OrderUpsertRequest
import com.galrerix.app.data.remote.dto.WithdrawalCreateRequest
import com.galrerix.app.data.remote.dto.WithdrawalDto
import com.galrerix.app.domain.util.Result
import com.galrerix.app.ui.common.OrderStatus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Orders, withdrawals and recently used order sources.
 *
 * The lists live in memory as StateFlows, are persisted as JSON through [PreferencesStore] and
 * are loaded from it at startup. Changes apply in memory at once; the JSON write and the server
 * call (upsert, delete, create withdrawal) run in the background, and a failed server call leaves
 * the local change in place. Whenever the session turns signed in, [syncFromServer] merges the
 * server's orders and withdrawals in.
 *
 * Totals and reports count delivered orders only; [totalOrders] counts every order.
 */
@Singleton
class OrdersRepository @Inject constructor(
    private val api: ApiService,
    private val preferencesStore: PreferencesStore,
    private val tokenStore: TokenStore,
    private val json: Json,
) {
    /**
     * SupervisorJob keeps one failed write or request from cancelling the other launched jobs, and
     * the IO dispatcher suits the storage and network calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Serializes the JSON writes; each write stores the latest in-memory list. */
    private val writeMutex = Mutex()

    /**
     * Kept newest first: addOrder prepends, and a sync re-sorts by createdAt, descending.
     */
    private val _orders = MutableStateFlow<List<StoredOrder>>(emptyList())
    val orders: StateFlow<List<StoredOrder>> = _orders.asStateFlow()

    private val _withdrawals = MutableStateFlow<List<Withdrawal>>(emptyList())
    val withdrawals: StateFlow<List<Withdrawal>> = _withdrawals.asStateFlow()

    /**
     * Holds at most MAX_RECENT_SOURCES trimmed entries, most recently used first, and is exposed
     * only through getRecentSources.
     */
    private val _recentSources = MutableStateFlow<List<String>>(emptyList())

    /**
     * These serializers are built once and shared by decode and the persist helpers, so lists are
     * read and written in the same format.
     */
    private val orderListSerializer = ListSerializer(StoredOrder.serializer())
    private val withdrawalListSerializer = ListSerializer(Withdrawal.serializer())
    private val sourceListSerializer = ListSerializer(String.serializer())

    /** Reads the stored lists once; writes wait for it so they never overwrite unread data. */
    private val loadJob: Job = scope.launch { loadStored() }

    init {
        scope.launch {
            // Joining loadJob first means authentication changes are handled only once the stored
            // lists are in memory.
            loadJob.join()
            tokenStore.isAuthenticated.collect(AuthCollector(this@OrdersRepository))
        }
    }

    // ── Reads ─────────────────────────────────────────────────────────────

    /** The same flow as [orders]; renamed on the JVM, where it would clash with that getter. */
    @JvmName("getOrdersFlow")
    fun getOrders(): StateFlow<List<StoredOrder>> = orders

    /**
     * Returns a new read-only view of the same backing state on every call.
     */
    fun getRecentSources(): StateFlow<List<String>> = _recentSources.asStateFlow()

    /**
     * Scans the in-memory list and returns null when no order has that id, which includes the time
     * before loading has finished.
     */
    fun getOrder(id: String): StoredOrder? = _orders.value.firstOrNull { it.id == id }

    /** The next free order number: one above the highest numeric id, starting at 1001. */
    fun nextOrderId(): String {
        // Non-numeric ids are skipped: with ids "1001", "1007" and "abc" the result is "1008", and
        // with no numeric id at all it is "1001".
        val highest = _orders.value.mapNotNull { it.id.toLongOrNull() }.maxOrNull() ?: (FIRST_ORDER_NUMBER - 1)
        return (highest + 1).toString()
    }

    /** Orders whose id, customer, product or source contains [query], ignoring case. */
    fun search(query: String): List<StoredOrder> {
        val q = query.trim()
        // A blank query returns no results rather than every order.
        if (q.isEmpty()) return emptyList()
        return _orders.value.filter {
            // Each field is matched as a substring, so "10" finds both order 1010 and order 1100.
            it.id.contains(q, ignoreCase = true) ||
                it.customer.contains(q, ignoreCase = true) ||
                it.productName.contains(q, ignoreCase = true) ||
                it.source.contains(q, ignoreCase = true)
        }
    }

    // ── Totals ────────────────────────────────────────────────────────────

    fun totalProfit(): Double = delivered().sumOf { it.profit }

    /**
     * Counts every withdrawal, whether or not its server call succeeded.
     */
    fun totalWithdrawn(): Double = _withdrawals.value.sumOf { it.amount }

    /**
     * The result is not clamped: a delivered profit of 100 and withdrawals of 150 give -50.
     */
    fun availableBalance(): Double = totalProfit() - totalWithdrawn()

    /**
     * Counts orders of every status, unlike the profit figures.
     */
    fun totalOrders(): Int = _orders.value.size

    /** Profit of the orders created today (device time zone). */
    fun dailyProfit(): Double {
        // Uses midnight in the device time zone, and any delivered order created at or after it
        // counts.
        val start = startOfDay(System.currentTimeMillis())
        return delivered().filter { it.createdAt >= start }.sumOf { it.profit }
    }

    /** Profit of the orders created in the current calendar month. */
    fun monthlyProfit(): Double {
        // Zeroing the clock first and then setting the day to 1 gives midnight on the first of the
        // month; on day 17, for example, the date moves back 16 days.
        val cal = Calendar.getInstance().apply {
            timeInMillis = startOfDay(System.currentTimeMillis())
            set(Calendar.DAY_OF_MONTH, 1)
        }
        val start = cal.timeInMillis
        return delivered().filter { it.createdAt >= start }.sumOf { it.profit }
    }

    /** Profit per day for the last [days] days, oldest first; the last value is today. */
    fun dailyProfitHistory(days: Int = 14): List<Float> {
        // With days = 14 the calendar starts 13 days before today's midnight, so the window ends
        // with today.
        val cal = Calendar.getInstance().apply { timeInMillis = startOfDay(System.currentTimeMillis()) }
        cal.add(Calendar.DAY_OF_YEAR, -(days - 1))
        // The days + 1 boundaries close every bucket: bucket i runs from dayStarts[i] up to, but
        // not including, dayStarts[i + 1], and the last boundary is tomorrow's midnight.
        val dayStarts = LongArray(days + 1)
        for (i in 0..days) {
            dayStarts[i] = cal.timeInMillis
            // Adding calendar days instead of a fixed 24 hours keeps each boundary at midnight
            // across daylight saving changes.
            cal.add(Calendar.DAY_OF_YEAR, 1)
        }
        // With days = 0 this array is empty and an empty list is returned; a negative days already
        // fails when the LongArray is allocated.
        val sums = DoubleArray(days)
        for (order in delivered()) {
            // Orders before the first boundary, or from tomorrow onward, match no bucket and are
            // left out. The break stops at the single matching day.
            for (i in 0 until days) {
                if (order.createdAt >= dayStarts[i] && order.createdAt < dayStarts[i + 1]) {
                    sums[i] += order.profit
                    break
                }
            }
        }
        // The sums are added as Double and converted to Float only here.
        return sums.map { it.toFloat() }
    }

    /** Summed profit per source (trimmed), over delivered orders. */
    fun profitsBySource(): Map<String, Double> =
        delivered()
            .groupBy { it.source.trim() }
            .mapValues { (_, list) -> list.sumOf { it.profit } }

    // ── Changes ───────────────────────────────────────────────────────────

    fun addOrder(order: StoredOrder) {
        // Any order with the same id is dropped before prepending, so re-adding an id replaces
        // that order and moves it to the front.
        _orders.update { current -> listOf(order) + current.filterNot { it.id == order.id } }
        rememberSource(order.source)
        // Memory changes before the write is launched, and the write reads the list when it runs,
        // so it stores the newest state.
        persistOrders()
        pushOrder(order)
    }

    fun updateOrder(order: StoredOrder) {
        // Replaces the order in place and keeps its position; if no order has that id, the list
        // stays unchanged.
        _orders.update { current -> current.map { if (it.id == order.id) order else it } }
        rememberSource(order.source)
        persistOrders()
        pushOrder(order)
    }

    fun deleteOrder(orderId: String) {
        _orders.update { current -> current.filterNot { it.id == orderId } }
        persistOrders()
        scope.launch {
            // The server's reply is discarded. If this call fails, the order remains on the
            // server, and because merge keeps every server entry, the next syncFromServer adds it
            // back.
            SafeApiCall.execute(json, { api.deleteOrder(orderId) }) { }
        }
    }

    fun addWithdrawal(amount: Double, note: String) {
        // The id is "w-" followed by a random UUID, so it cannot equal the "w-" plus numeric
        // server id that toLocal builds for entries without a clientId.
        val withdrawal = Withdrawal(id = "w-${UUID.randomUUID()}", amount = amount, note = note.trim())
        _withdrawals.update { current -> listOf(withdrawal) + current }
        persistWithdrawals()
        scope.launch {
            SafeApiCall.execute(
                json,
                {
                    // A blank note is sent as null, and the Json settings in NetworkModule leave
                    // it out of the body. clientId carries the local id, which toLocal reads back
                    // on sync.
                    api.createWithdrawal(
                        WithdrawalCreateRequest(
                            clientId = withdrawal.id,
                            amount = withdrawal.amount,
                            note = withdrawal.note.ifBlank { null },
                        ),
                    )
                },
            ) { }
        }
    }

    /**
     * Fetches all orders and withdrawals of the signed-in user and merges them in: the server's
     * copy wins for an id both sides know, local-only entries stay. A failed call changes nothing.
     */
    suspend fun syncFromServer() {
        // The identity mapper keeps the whole sync payload as the Success data.
        val result = SafeApiCall.execute(json, { api.syncAll() }) { it }
        // On failure, neither list nor the first-sync flag is touched.
        if (result !is Result.Success) return
        // A logout while the request ran has already cleared the lists; keep them empty.
        if (!tokenStore.isAuthenticated.value) return
        // The local maps serve only as a createdAt fallback when a server timestamp is missing or
        // unparseable.
        val localOrders = _orders.value.associateBy { it.id }
        val serverOrders = result.data.orders.map { it.toStored(localOrders) }
        val localWithdrawals = _withdrawals.value.associateBy { it.id }
        val serverWithdrawals = result.data.withdrawals.map { it.toLocal(localWithdrawals) }
        // Merging inside update works on the current list, so local changes made while the request
        // ran are kept unless the server returned the same id.
        _orders.update { current -> merge(current, serverOrders, { it.id }, { it.createdAt }) }
        _withdrawals.update { current -> merge(current, serverWithdrawals, { it.id }, { it.createdAt }) }
        // These writes are only launched here, so the first-sync flag may be set before they reach
        // storage.
        persistOrders()
        persistWithdrawals()
        preferencesStore.setFirstSyncDone(true)
    }

    /** Empties orders, withdrawals and recent sources, in memory and in storage (on logout). */
    suspend fun clearAll() {
        // Memory is cleared before storage, so observers see empty lists at once.
        _orders.value = emptyList()
        _withdrawals.value = emptyList()
        _recentSources.value = emptyList()
        // Holding writeMutex keeps a write already in progress from interleaving with these
        // clears, and a write queued after them stores the now-empty lists.
        writeMutex.withLock {
            // decode treats a null stored value as an empty list, just as it treats an encoded
            // empty list.
            preferencesStore.setOrdersJson(null)
            preferencesStore.setWithdrawalsJson(null)
            preferencesStore.setRecentSourcesJson(null)
        }
    }

    // ── Internals ─────────────────────────────────────────────────────────

    private fun delivered(): List<StoredOrder> = _orders.value.filter { it.status == OrderStatus.DELIVERED }

    private suspend fun loadStored() {
        // Takes a single snapshot of each stored value with first(); later storage changes are not
        // observed here.
        val storedOrders = decode(preferencesStore.ordersJson.first(), orderListSerializer)
        val storedWithdrawals = decode(preferencesStore.withdrawalsJson.first(), withdrawalListSerializer)
        val storedSources = decode(preferencesStore.recentSourcesJson.first(), sourceListSerializer)
        // Anything changed before the stored lists arrived stays in front.
        _orders.update { current -> current + storedOrders.filter { s -> current.none { it.id == s.id } } }
        // The same rule as for orders applies: an entry already in memory wins over a stored one
        // with the same id.
        _withdrawals.update { current -> current + storedWithdrawals.filter { s -> current.none { it.id == s.id } } }
        // Sources remembered before loading stay first, repeats are dropped, and the list is cut
        // to MAX_RECENT_SOURCES.
        _recentSources.update { current -> (current + storedSources).distinct().take(MAX_RECENT_SOURCES) }
    }

    private fun rememberSource(source: String) {
        // The source is trimmed and matched ignoring case: with ["Shop", "Market"], using " shop"
        // gives ["shop", "Market"], and a seventh distinct source pushes out the oldest.
        val s = source.trim()
        if (s.isEmpty()) return
        _recentSources.update { current ->
            (listOf(s) + current.filterNot { it.equals(s, ignoreCase = true) }).take(MAX_RECENT_SOURCES)
        }
        scope.launch {
            // Joining loadJob stops an early write from replacing stored sources that have not
            // been read yet.
            loadJob.join()
            writeMutex.withLock {
                // The value is encoded as it is at lock time, so several quick changes may each
                // store the same latest list.
                preferencesStore.setRecentSourcesJson(json.encodeToString(sourceListSerializer, _recentSources.value))
            }
        }
    }

    private fun persistOrders() {
        scope.launch {
            // Follows the same pattern as for sources: wait for loading, serialize on writeMutex,
            // then encode the list as it is at that moment.
            loadJob.join()
            writeMutex.withLock {
                preferencesStore.setOrdersJson(json.encodeToString(orderListSerializer, _orders.value))
            }
        }
    }

    private fun persistWithdrawals() {
        scope.launch {
            loadJob.join()
            writeMutex.withLock {
                preferencesStore.setWithdrawalsJson(json.encodeToString(withdrawalListSerializer, _withdrawals.value))
            }
        }
    }

    private fun pushOrder(order: StoredOrder) {
        scope.launch {
            // The reply's order is extracted but not applied, so local data stays as the caller
            // set it.
            SafeApiCall.execute(
                json,
                {
                    // status is sent as the lowercase enum name, so DELIVERED becomes "delivered",
                    // and rawCost goes out as productCost.
                    api.upsertOrder(
                        OrderUpsertRequest(
                            clientId = order.id,
                            customerName = order.customer,
                            productName = order.productName,
                            sellPrice = order.sellPrice,
                            productCost = order.rawCost,
                            status = order.status.name.lowercase(Locale.ROOT),
                            source = order.source,
                        ),
                    )
                },
            ) { it.order }
        }
    }

    /** Blank or unreadable JSON reads as an empty list. */
    private fun <T> decode(text: String?, serializer: KSerializer<List<T>>): List<T> {
        if (text.isNullOrBlank()) return emptyList()
        // runCatching turns malformed or mismatched JSON into an empty list, so loading at startup
        // does not fail on bad stored text.
        return runCatching { json.decodeFromString(serializer, text) }.getOrDefault(emptyList())
    }

    private fun <T> merge(
        local: List<T>,
        server: List<T>,
        id: (T) -> String,
        createdAt: (T) -> Long,
    ): List<T> {
        // Server entries replace local ones with the same id: local [A at 3, B at 1] and server
        // [A' at 2, C at 5] give [C, A', B].
        val serverIds = server.map(id).toSet()
        // The sort is stable, so at equal createdAt server entries stay ahead of local-only ones.
        return (server + local.filterNot { id(it) in serverIds }).sortedByDescending(createdAt)
    }

    private fun OrderDto.toStored(local: Map<String, StoredOrder>): StoredOrder {
        // clientId maps a server copy back to the local order it came from. An order without one
        // uses the server's numeric id as text, which nextOrderId then counts.
        val id = clientId ?: this.id.toString()
        val known = local[id]
        // An unrecognised status is read as DELIVERED, so such orders enter the profit totals.
        // createdAt falls back from the server time to the known local time, and then to now.
        return StoredOrder(
            id = id,
            customer = customer,
            productName = productName,
            source = source,
            rawCost = rawCost,
            sellPrice = sellPrice,
            status = OrderStatus.entries.firstOrNull { it.name.equals(status, ignoreCase = true) }
                ?: OrderStatus.DELIVERED,
            createdAt = parseTimestamp(createdAt) ?: known?.createdAt ?: System.currentTimeMillis(),
        )
    }

    private fun WithdrawalDto.toLocal(local: Map<String, Withdrawal>): Withdrawal {
        // Uses "w-" plus the server id for entries without a clientId, the same prefix that
        // locally created ids carry.
        val id = clientId ?: "w-${this.id}"
        return Withdrawal(
            id = id,
            amount = amount,
            note = note ?: "",
            createdAt = parseTimestamp(createdAt) ?: local[id]?.createdAt ?: System.currentTimeMillis(),
        )
    }

    /** "YYYY-MM-DD HH:MM:SS" in the device time zone, as the server sends it; else null. */
    private fun parseTimestamp(s: String?): Long? {
        if (s.isNullOrBlank()) return null
        return try {
            // A new formatter is created per call because SimpleDateFormat is not thread-safe and
            // this code runs on IO threads.
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            // The pattern has no zone field, so the default zone decides the instant.
            fmt.timeZone = TimeZone.getDefault()
            fmt.parse(s)?.time
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Returns midnight of the given instant's day in the device's default time zone; every day and
     * month boundary here is built on it.
     */
    private fun startOfDay(millis: Long): Long =
        Calendar.getInstance().apply {
            timeInMillis = millis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

    private companion object {
        /**
         * nextOrderId returns this value when no order has a numeric id.
         */
        const val FIRST_ORDER_NUMBER = 1001L
        /**
         * This cap on recent sources applies both on load and in rememberSource.
         */
        const val MAX_RECENT_SOURCES = 6
    }
}

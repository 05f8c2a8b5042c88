/*
 * Keeps an in-memory support conversation in two StateFlows, the message list and a connection
 * flag, and keeps them in step with the server. refresh or loadThreadAsAdmin sets currentThreadId
 * and adminMode, and later polls, sends and mark-read calls read both. startPolling then
 * repeatedly fetches messages newer than the highest positive id and merges them into the list by
 * id. Text sends show a negative-id placeholder at once, which is later swapped for the server
 * copy or marked FAILED; image sends upload first and add a message only if both calls succeed.
 * Every network call goes through safeCall, which turns responses and exceptions into Result
 * values.
 */
package com.galrerix.app.data.repository

import android.content.Context
import android.net.Uri
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.SafeApiCall
import com.galrerix.app.data.remote.dto.ApiEnvelope
import com.galrerix.app.data.remote.dto.SupportMessageDto
import com.galrerix.app.data.remote.dto.SupportReadRequest
import com.galrerix.app.data.remote.dto.SupportSendRequest
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

/**
 * Support chat: 3-second poll for new messages, optimistic UI for text
 * sends that reconcile against the server response. Also loads a specific
 * thread for the admin console.
 */
@Singleton
class SupportRepository @Inject constructor(
    private val api: ApiService,
    private val json: Json,
    @ApplicationContext private val context: Context
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so the poll loop and other
     * sends keep running; Dispatchers.IO suits the network and file work done here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _messages = MutableStateFlow<List<SupportMessage>>(emptyList())
    val messages: StateFlow<List<SupportMessage>> = _messages.asStateFlow()

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected.asStateFlow()

    /**
     * Holds at most one poll loop, because startPolling cancels any earlier loop before it
     * launches a new one.
     */
    private var pollJob: Job? = null
    /** Thread currently being viewed. 0 = no thread yet; requests then omit the thread id. */
    private var currentThreadId: Long = 0L
    /**
     * Chooses the endpoint pollNew uses; refresh sets it to false, loadThreadAsAdmin sets it to
     * true, and clearAll leaves it unchanged.
     */
    private var adminMode: Boolean = false

    /** Load the user's thread and its messages. */
    suspend fun refresh() {
        adminMode = false
        // The transform runs only on Success, so thread id, messages and the connected flag change
        // together; on Error the current list is kept and only connected drops to false.
        val result = safeCall({ api.supportGetThread() }) { response ->
            currentThreadId = response.thread.id
            _messages.value = response.messages.map { it.toLocal() }
            _connected.value = true
        }
        if (result is Result.Error) _connected.value = false
    }

    /** View a specific thread (admin console); later polls use the admin endpoint. */
    suspend fun loadThreadAsAdmin(threadId: Long) {
        adminMode = true
        currentThreadId = threadId
        // The list is emptied before the fetch so the previous thread's messages are not shown
        // under the new thread id; the null last id asks for the whole thread.
        _messages.value = emptyList()
        val result = safeCall({ api.adminGetThreadMessages(threadId, null) }) { it }
        when (result) {
            is Result.Success -> {
                _messages.value = result.data.messages.map { it.toLocal() }
                _connected.value = true
            }
            is Result.Error -> _connected.value = false
            Result.Loading -> Unit
        }
    }

    fun startPolling() {
        // Cancelling first means a second call replaces the running loop instead of adding another
        // one.
        stopPolling()
        pollJob = scope.launch {
            // 3s poll for the entire time we're in the conversation.
            while (isActive) {
                // The first fetch runs before any delay; a failed poll only clears connected and
                // the loop keeps going.
                pollNew()
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    private suspend fun pollNew() {
        // Placeholders have negative ids, so they are clamped to 0: ids [12, 15, -1700] give 15, a
        // list holding only placeholders gives 0, and an empty list gives 0.
        val lastId = _messages.value.maxOfOrNull { if (it.id > 0) it.id else 0L } ?: 0L
        val result = if (adminMode) {
            safeCall({ api.adminGetThreadMessages(currentThreadId, lastId) }) { it }
        } else {
            safeCall({ api.supportPollMessages(lastId) }) { it }
        }
        when (result) {
            is Result.Success -> {
                _connected.value = true
                val newMsgs = result.data.messages.map { it.toLocal() }
                if (newMsgs.isNotEmpty()) {
                    // distinctBy keeps the first entry for each id, so a message already in the
                    // list keeps its existing copy and the polled duplicate is dropped.
                    _messages.update { (it + newMsgs).distinctBy { m -> m.id } }
                }
            }
            is Result.Error -> _connected.value = false
            Result.Loading -> Unit
        }
    }

    /**
     * Send a text message. Local optimistic copy appended immediately with
     * SENDING; replaced by the server response on success.
     */
    fun sendText(text: String) {
        if (text.isBlank()) return
        // pendingId ties the placeholder to this send for the later reconcile, and the negative
        // millisecond id keeps it out of the positive id range used for lastId.
        val pendingId = "p-${System.currentTimeMillis()}"
        val pending = SupportMessage(
            id = -System.currentTimeMillis(),
            threadId = currentThreadId,
            text = text.trim(),
            fromUser = true,
            status = SupportMessageStatus.SENDING,
            pendingId = pendingId
        )
        // The placeholder is added before the network call so it appears at once with SENDING
        // status.
        _messages.update { it + pending }
        scope.launch {
            val result = safeCall({
                val threadId = if (currentThreadId > 0) currentThreadId else null
                api.supportSendMessage(SupportSendRequest(text = text.trim(), threadId = threadId))
            }) { it.message }
            // Reconcile optimistic → server message
            if (result is Result.Success) {
                val server = result.data.toLocal()
                // The placeholder is removed and the server copy goes to the end; if a poll
                // already added that id, the polled copy stays and the appended one is dropped by
                // distinctBy.
                _messages.update { list ->
                    list.filterNot { it.pendingId == pendingId }
                        .plus(server)
                        .distinctBy { it.id }
                }
            } else {
                // A failed send keeps the optimistic copy, marked FAILED instead of SENDING.
                _messages.update { list ->
                    list.map { if (it.pendingId == pendingId) it.copy(status = SupportMessageStatus.FAILED) else it }
                }
            }
        }
    }

    /**
     * Upload image then send it as a message.
     */
    fun sendImage(localUri: String, caption: String = "") {
        scope.launch {
            // If the copy fails, nothing is sent and no placeholder or FAILED entry is shown for
            // the image.
            val tempFile = copyUriToTempFile(localUri) ?: return@launch
            val part = MultipartBody.Part.createFormData(
                name = "image",
                filename = tempFile.name,
                body = tempFile.asRequestBody("image/*".toMediaTypeOrNull())
            )
            val uploadResult = safeCall({ api.supportUpload(part) }) { it.url }
            // Runs whatever the upload result, because safeCall turns failures into Error; only
            // cancellation skips it.
            tempFile.delete()
            val url = when (uploadResult) {
                is Result.Success -> uploadResult.data
                is Result.Error -> return@launch
                Result.Loading -> return@launch
            }
            // A blank caption is sent as null text, so the message carries only the image.
            val body = caption.ifBlank { null }
            val threadId = if (currentThreadId > 0) currentThreadId else null
            // The send result is not checked: on failure no message is added and there is no error
            // state.
            safeCall({ api.supportSendMessage(SupportSendRequest(text = body, imageUrl = url, threadId = threadId)) }) { res ->
                val msg = res.message.toLocal()
                _messages.update { (it + msg).distinctBy { m -> m.id } }
            }
        }
    }

    /** Best-effort mark-read; fire-and-forget; no pending state. */
    fun markRead() {
        scope.launch {
            safeCall({
                api.supportMarkRead(SupportReadRequest(threadId = if (currentThreadId > 0) currentThreadId else null))
            }) { it }
        }
    }

    /**
     * adminMode is not reset here; the next refresh sets it back to false.
     */
    fun clearAll() {
        stopPolling()
        _messages.value = emptyList()
        currentThreadId = 0L
        _connected.value = false
    }

    /**
     * Runs an API call and maps the envelope: ok with data → [transform],
     * otherwise the server error; I/O failures become NETWORK_ERROR, anything
     * else but cancellation (rethrown) UNKNOWN.
     */
    private inline fun <T, R> safeCall(
        block: () -> Response<ApiEnvelope<T>>,
        transform: (T) -> R
    ): Result<R> = try {
        val response = block()
        if (response.isSuccessful) {
            val envelope = response.body()
            val data = envelope?.data
            // A 2xx reply can still fail: a null body, ok false or null data becomes the
            // envelope's error, or toError(null) when there is no envelope.
            if (envelope != null && envelope.ok && data != null) {
                Result.Success(transform(data))
            } else {
                SafeApiCall.toError(envelope?.error)
            }
        } else {
            // For non-2xx replies, the error body is read as a string and parsed, and the HTTP
            // status is passed along with it.
            val errorBody = response.errorBody()?.string()
            val parsed = SafeApiCall.parseError(errorBody)
            SafeApiCall.toError(parsed, response.code())
        }
    } catch (e: IOException) {
        Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (e: Throwable) {
        Result.Error(ErrorCode.UNKNOWN, e.message, cause = e)
    }

    // ------------------------------------------------------------------
    //  Mapping helpers
    // ------------------------------------------------------------------

    private fun SupportMessageDto.toLocal(): SupportMessage = SupportMessage(
        id = id,
        threadId = threadId,
        text = body ?: "",
        imageUrl = imageUrl,
        fromUser = !fromAdmin,
        createdAt = parseTimestamp(createdAt),
        status = when {
            // The later stage wins: a message with both readAt and deliveredAt set is READ, and
            // one with only deliveredAt is DELIVERED.
            readAt != null -> SupportMessageStatus.READ
            deliveredAt != null -> SupportMessageStatus.DELIVERED
            else -> SupportMessageStatus.SENT
        }
    )

    private fun parseTimestamp(s: String): Long {
        // "YYYY-MM-DD HH:MM:SS" read in the device time zone; avoid java.time API-level issues.
        return try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe
            // and this runs from several coroutines.
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            fmt.timeZone = TimeZone.getDefault()
            // An unparseable string, or a null result from parse, falls back to the current time,
            // so the message is shown with the time it was mapped.
            fmt.parse(s)?.time ?: System.currentTimeMillis()
        } catch (_: Throwable) { System.currentTimeMillis() }
    }

    private fun copyUriToTempFile(uriString: String): File? {
        var out: File? = null
        // Any failure deletes the partly written temp file if one was created and returns null,
        // which makes sendImage stop.
        return try {
            val uri = Uri.parse(uriString)
            // The file lives in the app cache with a .jpg suffix whatever the source type is;
            // sendImage deletes it after the upload.
            out = File.createTempFile("upload_", ".jpg", context.cacheDir)
            // No stream means nothing to copy: the empty temp file is deleted rather than uploaded.
            val input = context.contentResolver.openInputStream(uri) ?: run { out.delete(); return null }
            // use closes both streams even if the copy throws.
            input.use { i -> out.outputStream().use { i.copyTo(it) } }
            out
        } catch (_: Throwable) { out?.delete(); null }
    }

    companion object {
        /**
         * Delay between the end of one poll and the start of the next, so the real period also
         * includes the request time.
         */
        private const val POLL_INTERVAL_MS = 3_000L
    }
}

package com.galrerix.app.data.remote

import com.galrerix.app.data.remote.dto.ApiEnvelope
import com.galrerix.app.data.remote.dto.ErrorDto
import com.galrerix.app.di.NetworkModule
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import java.net.SocketTimeoutException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

class SafeApiCallTest {

    private val json = NetworkModule.provideJson()

    private fun run(call: suspend () -> Response<ApiEnvelope<String>>): Result<Int> =
        runBlocking { SafeApiCall.execute(json, call) { it.length } }

    private fun failed(status: Int, body: String) = run {
        Response.error(status, body.toResponseBody("application/json".toMediaType()))
    } as Result.Error

    private fun envelope(details: String) =
        """{"ok":false,"data":null,"error":{"code":"validation_error","message":"bad","details":$details}}"""

    @Test
    fun thrownFailuresMapToNetworkOrUnknown() {
        assertEquals(ErrorCode.NETWORK_ERROR, (run { throw SocketTimeoutException() } as Result.Error).code)
        val odd = run { throw IllegalStateException("boom") } as Result.Error
        assertEquals(ErrorCode.UNKNOWN to "boom", odd.code to odd.message)
        // A cancelled caller stops; it gets no error result to act on.
        var cancelled: Result<Int>? = null
        runBlocking {
            val caller = launch { cancelled = SafeApiCall.execute<String, Int>(json, { awaitCancellation() }) { it.length } }
            yield()
            caller.cancel()
        }
        assertEquals(null, cancelled)
    }

    @Test
    fun non2xxWithAnErrorBodyKeepsCodeMessageAndFields() {
        assertEquals(
            Result.Error(ErrorCode.VALIDATION_ERROR, "bad", mapOf("email" to "REQUIRED", "tags" to "[\"a\"]")),
            failed(422, envelope("""{"fields":{"email":"REQUIRED","tags":["a"]}}""")),
        )
        assertEquals(null, failed(422, envelope("""{"wait":5}""")).fields)
        assertEquals(null, failed(422, envelope("\"text\"")).fields)
        val unknown = failed(418, """{"ok":false,"error":{"code":"NEW_THING","message":"later"}}""")
        assertEquals(ErrorCode.UNKNOWN to "later", unknown.code to unknown.message)
    }

    @Test
    fun non2xxWithoutAnErrorBodyMapsByStatus() {
        assertEquals(ErrorCode.UNAUTHORIZED, failed(401, "<html>nope</html>").code)
        assertEquals(ErrorCode.SERVER_ERROR, failed(503, "").code)
        assertEquals(ErrorCode.SERVER_ERROR, failed(500, """{"ok":false}""").code)
        assertEquals(ErrorCode.UNKNOWN, failed(404, "not json").code)
    }

    @Test
    fun twoHundredCountsOnlyWithOkAndData() {
        assertEquals(Result.Success(3), run { Response.success(ApiEnvelope(true, "abc")) })
        assertEquals(
            Result.Error(ErrorCode.EMAIL_TAKEN, "taken"),
            run { Response.success(ApiEnvelope<String>(false, null, ErrorDto("EMAIL_TAKEN", "taken"))) },
        )
        assertEquals(Result.Error(ErrorCode.UNKNOWN), run { Response.success(ApiEnvelope<String>(true, null)) })
        assertEquals(Result.Error(ErrorCode.UNKNOWN), run { Response.success<ApiEnvelope<String>>(null) })
    }
}

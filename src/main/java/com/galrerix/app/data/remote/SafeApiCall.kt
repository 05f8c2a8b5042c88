/*
 * Converts Retrofit calls that return an ApiEnvelope into a Result, so callers get either
 * transformed data or a typed error. execute runs the call and sends a rejected envelope, or a
 * non-2xx response, through toError. For non-2xx responses, parseError first decodes the raw error
 * body. toError then pulls per-field messages from details.fields via parseFields.
 */
package com.galrerix.app.data.remote

import com.galrerix.app.data.remote.dto.ApiEnvelope
import com.galrerix.app.data.remote.dto.ErrorDto
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.Response

internal object SafeApiCall {

    // Lenient parser used for error bodies, independent of the caller's Json.
    private val errorJson = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
    }

    /**
     * Runs [call], unwraps the success envelope and applies [transform].
     *
     * Failure paths produce a typed [Result.Error] with a stable [ErrorCode]:
     *  - no route / DNS / connect / reset / timeout → NETWORK_ERROR
     *  - non-2xx with parseable body → mapped envelope error
     *  - non-2xx unparseable → UNAUTHORIZED / SERVER_ERROR by status, else UNKNOWN
     *  - 2xx but `ok=false` or null data → error from envelope or UNKNOWN
     */
    suspend inline fun <T, R> execute(
        json: Json,
        call: suspend () -> Response<ApiEnvelope<T>>,
        transform: (T) -> R,
    ): Result<R> {
        return try {
            val response = call()
            if (response.isSuccessful) {
                val envelope = response.body()
                val data = envelope?.data
                // Success needs a body, ok set to true and non-null data; a 2xx response failing
                // any of these reaches toError with httpCode 0, so a missing error yields UNKNOWN.
                if (envelope != null && envelope.ok && data != null) {
                    Result.Success(transform(data))
                } else {
                    toError(envelope?.error)
                }
            } else {
                val errorDto = parseError(response.errorBody()?.string())
                toError(errorDto, httpCode = response.code())
            }
        } catch (network: IOException) {
            Result.Error(ErrorCode.NETWORK_ERROR, cause = network)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (unexpected: Throwable) {
            Result.Error(ErrorCode.UNKNOWN, message = unexpected.message, cause = unexpected)
        }
    }

    fun toError(error: ErrorDto?, httpCode: Int = 0): Result.Error {
        if (error == null) {
            // Status mapping applies only when no ErrorDto could be read: 401 becomes
            // UNAUTHORIZED, 503 becomes SERVER_ERROR, and 404 becomes UNKNOWN.
            val code = when {
                httpCode == 401 -> ErrorCode.UNAUTHORIZED
                httpCode in 500..599 -> ErrorCode.SERVER_ERROR
                else -> ErrorCode.UNKNOWN
            }
            return Result.Error(code, message = null)
        }
        return Result.Error(
            code = ErrorCode.fromRaw(error.code),
            message = error.message,
            fields = parseFields(error),
        )
    }

    fun parseFields(error: ErrorDto): Map<String, String>? {
        val detailsElement = error.details ?: return null
        return runCatching {
            val detailsObject = detailsElement.jsonObject
            // runCatching is inline, so this return exits parseFields with null when "fields" is
            // absent; a non-object details throws inside and getOrNull also gives null.
            val fieldsObject = detailsObject["fields"]?.jsonObject ?: return null
            // Primitive values keep their content; other values fall back to their JSON text with
            // the outer quotes trimmed.
            fieldsObject.mapValues { (_, value) ->
                runCatching { value.jsonPrimitive.content }.getOrDefault(value.toString().trim('"'))
            }
        }.getOrNull()
    }

    fun parseError(body: String?): ErrorDto? {
        if (body.isNullOrBlank()) return null
        return runCatching {
            // Any decode failure yields null, leaving execute to fall back on the HTTP status
            // code.
            errorJson.decodeFromString(ErrorEnvelope.serializer(), body).error
        }.getOrNull()
    }

    /**
     * The defaults let a body without ok or error still decode; a missing error then gives null.
     */
    @Serializable
    private data class ErrorEnvelope(
        val ok: Boolean = false,
        val error: ErrorDto? = null,
    )
}

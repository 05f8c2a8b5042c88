/*
 * Keeps the signed-in user's profile in a state flow and keeps it in step with the server's
 * profile endpoints. Each endpoint call goes through the private apiCall helper, which turns the
 * response envelope into a Result. Each public method then writes the returned user into the flow,
 * or empties it. getMe serves the cached value unless forced, and changePassword also clears the
 * stored tokens.
 */
package com.galrerix.app.data.repository

import com.galrerix.app.data.local.TokenStore
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.SafeApiCall
import com.galrerix.app.data.remote.dto.ApiEnvelope
import com.galrerix.app.data.remote.dto.ChangePasswordRequest
import com.galrerix.app.data.remote.dto.UpdateProfileRequest
import com.galrerix.app.domain.model.User
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * User profile. Holds the cached [currentUser] (also re-published from profile
 * mutations). Cleared via [clearCache].
 */
@Singleton
class UserRepository @Inject constructor(
    private val api: ApiService,
    private val tokenStore: TokenStore,
    private val json: Json,
) {
    /**
     * Starts as null, and only the methods of this class write it, so observers see null until a
     * fetch or update succeeds.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    /**
     * Runs [request] and maps an ok envelope's data with [transform]; failed envelopes,
     * HTTP errors and exceptions become [Result.Error].
     */
    private suspend inline fun <T, R> apiCall(
        request: suspend () -> Response<ApiEnvelope<T>>,
        transform: (T) -> R,
    ): Result<R> = try {
        val response = request()
        if (response.isSuccessful) {
            val envelope = response.body()
            val data = envelope?.data
            // A success needs both the ok flag and non-null data, so an ok envelope without data
            // still becomes an error built from the envelope's error field.
            if (envelope?.ok == true && data != null) {
                Result.Success(transform(data))
            } else {
                SafeApiCall.toError(envelope?.error)
            }
        } else {
            // For a non-2xx status the error body is parsed and the HTTP code is passed along with
            // it.
            val parsed = SafeApiCall.parseError(response.errorBody()?.string())
            SafeApiCall.toError(parsed, response.code())
        }
    } catch (e: IOException) {
        Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (e: Throwable) {
        Result.Error(ErrorCode.UNKNOWN, e.message, cause = e)
    }

    suspend fun getMe(force: Boolean = false): Result<User> {
        // A cached user is returned with no network call unless force is true, and a null cache
        // always fetches.
        _currentUser.value?.takeIf { !force }?.let { return Result.Success(it) }
        val r = apiCall({ api.me() }) { it.user.toDomain() }
        // A failed fetch leaves the previous cached value in place.
        if (r is Result.Success) _currentUser.value = r.data
        return r
    }

    suspend fun updateProfile(
        name: String? = null,
        storeName: String? = null,
        phone: String? = null,
        language: String? = null,
        currency: String? = null,
        theme: String? = null,
    ): Result<User> {
        val r = apiCall({
            api.updateProfile(
                UpdateProfileRequest(
                    name = name, storeName = storeName, phone = phone,
                    language = language, currency = currency, theme = theme,
                ),
            )
        }) { it.user.toDomain() }
        if (r is Result.Success) _currentUser.value = r.data
        return r
    }

    suspend fun changePassword(currentPassword: String, newPassword: String): Result<Unit> {
        val r = apiCall({
            api.changePassword(ChangePasswordRequest(currentPassword, newPassword))
        }) { }
        // On success the stored tokens and the cached user are dropped.
        if (r is Result.Success) {
            tokenStore.clear()
            _currentUser.value = null
        }
        return r
    }

    /** Uploads an avatar. Returns its URL on success. */
    suspend fun uploadAvatar(part: MultipartBody.Part): Result<String> {
        // Maps the response to a pair of the URL and the optional updated user.
        val r = apiCall({ api.uploadAvatar(part) }) { it.url to it.user?.toDomain() }
        return when (r) {
            is Result.Success -> {
                // The cache changes only when the response carried a user, otherwise the old
                // profile stays.
                r.data.second?.let { _currentUser.value = it }
                Result.Success(r.data.first)
            }
            is Result.Error -> r
            // apiCall only returns Success or Error, so this branch exists only to make the when
            // exhaustive.
            Result.Loading -> Result.Loading
        }
    }

    fun clearCache() {
        _currentUser.value = null
    }
}

/*
 * Wraps the sign-up, OTP, login and logout API calls into Result values and keeps the local
 * session in step with them. Each network method checks HTTP success, then requires the envelope's
 * ok flag and non-null data, and hands any other response to SafeApiCall for mapping. IOException
 * becomes NETWORK_ERROR and other throwables become UNKNOWN. Only verifyOtp and login write
 * tokens, through persistAuth, so isAuthenticated turns true after one of them succeeds. logout
 * reads the refresh token before it wipes the token store, the orders and support repositories and
 * the account preferences.
 */
package com.galrerix.app.data.repository

import com.galrerix.app.data.local.PreferencesStore
import com.galrerix.app.data.local.TokenStore
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.SafeApiCall
import com.galrerix.app.data.remote.dto.AuthResponse
import com.galrerix.app.data.remote.dto.LoginRequest
import com.galrerix.app.data.remote.dto.LogoutRequest
import com.galrerix.app.data.remote.dto.OtpSentResponse
import com.galrerix.app.data.remote.dto.OtpVerifyRequest
import com.galrerix.app.data.remote.dto.ResendOtpRequest
import com.galrerix.app.data.remote.dto.SignupRequest
import com.galrerix.app.domain.model.User
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result

import java.io.IOException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.Json

@Singleton
class AuthRepository @Inject constructor(
    private val api: ApiService,
    private val tokenStore: TokenStore,
    private val preferencesStore: PreferencesStore,
    private val ordersRepository: OrdersRepository,
    private val supportRepository: SupportRepository,
    private val json: Json,
) {
    /**
     * Returns the server's OTP-sent data and writes nothing locally, so the session stays signed
     * out until verifyOtp succeeds with the emailed code.
     */
    suspend fun signup(
        name: String,
        email: String,
        password: String,
        storeName: String?,
        phone: String?,
    ): Result<OtpSentResponse> = try {
        val response = api.signup(
            SignupRequest(
                name,
                email,
                password,
                storeName,
                phone,
            ),
        )
        if (response.isSuccessful) {
            val envelope = response.body()
            // Both conditions must hold: a body with ok set but null data falls to the else
            // branch, which passes whatever error the envelope carries to toError.
            if (envelope?.ok == true && envelope.data != null) {
                Result.Success(envelope.data)
            } else {
                SafeApiCall.toError(envelope?.error)
            }
        } else {
            // Non-2xx path: the raw error body text is parsed, and the HTTP status code is passed
            // along with it so the mapping can use it.
            val err = SafeApiCall.parseError(response.errorBody()?.string())
            SafeApiCall.toError(err, response.code())
        }
    } catch (io: IOException) {
        Result.Error(ErrorCode.NETWORK_ERROR, cause = io)
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (t: Throwable) {
        Result.Error(ErrorCode.UNKNOWN, t.message, cause = t)
    }

    suspend fun verifyOtp(email: String, code: String): Result<User> = try {
        val response = api.verifyOtp(OtpVerifyRequest(email, code))
        if (response.isSuccessful) {
            val envelope = response.body()
            if (envelope?.ok == true && envelope.data != null) {
                val auth = envelope.data
                // Tokens are stored before the user is checked. If the user is absent, error()
                // throws IllegalStateException, the Throwable catch returns UNKNOWN, and the
                // tokens already saved remain.
                persistAuth(auth)
                val user = auth.user?.toDomain() ?: error("Missing user")
                Result.Success(user)
            } else {
                SafeApiCall.toError(envelope?.error)
            }
        } else {
            val err = SafeApiCall.parseError(response.errorBody()?.string())
            SafeApiCall.toError(err, response.code())
        }
    } catch (io: IOException) {
        Result.Error(ErrorCode.NETWORK_ERROR, cause = io)
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (t: Throwable) {
        Result.Error(ErrorCode.UNKNOWN, t.message, cause = t)
    }

    /**
     * Same response handling as signup, with no local state touched.
     */
    suspend fun resendOtp(email: String): Result<OtpSentResponse> = try {
        val response = api.resendOtp(ResendOtpRequest(email))
        if (response.isSuccessful) {
            val envelope = response.body()
            if (envelope?.ok == true && envelope.data != null) {
                Result.Success(envelope.data)
            } else {
                SafeApiCall.toError(envelope?.error)
            }
        } else {
            val err = SafeApiCall.parseError(response.errorBody()?.string())
            SafeApiCall.toError(err, response.code())
        }
    } catch (io: IOException) {
        Result.Error(ErrorCode.NETWORK_ERROR, cause = io)
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (t: Throwable) {
        Result.Error(ErrorCode.UNKNOWN, t.message, cause = t)
    }

    suspend fun login(email: String, password: String): Result<User> = try {
        val response = api.login(LoginRequest(email, password))
        if (response.isSuccessful) {
            val envelope = response.body()
            if (envelope?.ok == true && envelope.data != null) {
                val auth = envelope.data
                // Same save-then-check order as verifyOtp, so a response without a user leaves
                // tokens stored and returns UNKNOWN.
                persistAuth(auth)
                val user = auth.user?.toDomain() ?: error("Missing user")
                Result.Success(user)
            } else {
                SafeApiCall.toError(envelope?.error)
            }
        } else {
            val err = SafeApiCall.parseError(response.errorBody()?.string())
            SafeApiCall.toError(err, response.code())
        }
    } catch (io: IOException) {
        Result.Error(ErrorCode.NETWORK_ERROR, cause = io)
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (t: Throwable) {
        Result.Error(ErrorCode.UNKNOWN, t.message, cause = t)
    }

    /**
     * Asks the server to invalidate the refresh token, then clears all local data
     * (tokens, cached orders, support conversations and account preferences)
     * regardless of the network result. A failed server call still counts as success.
     */
    suspend fun logout(): Result<Unit> {
        // Read here because tokenStore.clear() below erases it, and the request must still carry
        // it.
        val refreshToken = tokenStore.refreshToken()
        val result: Result<Unit> = try {
            val response = api.logout(LogoutRequest(refreshToken))
            if (response.isSuccessful) {
                val envelope = response.body()
                if (envelope?.ok == true && envelope.data != null) {
                    Result.Success(Unit)
                } else {
                    SafeApiCall.toError(envelope?.error)
                }
            } else {
                val err = SafeApiCall.parseError(response.errorBody()?.string())
                SafeApiCall.toError(err, response.code())
            }
        } catch (io: IOException) {
            Result.Error(ErrorCode.NETWORK_ERROR, cause = io)
        } catch (t: Throwable) {
            Result.Error(ErrorCode.UNKNOWN, t.message, cause = t)
        }
        // Runs after every outcome of the request above. An exception thrown by any of these four
        // clear calls is not caught and leaves the later ones unrun.
        tokenStore.clear()
        ordersRepository.clearAll()
        supportRepository.clearAll()
        preferencesStore.clearAccountData()
        // Any Error from the request is turned into Success, so the only result this method
        // returns is Success(Unit).
        return if (result is Result.Error) Result.Success(Unit) else result
    }

    /**
     * Only checks that an access token exists. Null and "" both count as signed out, and expiry is
     * not looked at.
     */
    fun isAuthenticated(): Boolean = !tokenStore.accessToken().isNullOrEmpty()

    private fun persistAuth(auth: AuthResponse) {
        tokenStore.save(
            auth.accessToken,
            auth.refreshToken,
            auth.user?.id ?: 0L,
        )
    }
}

package com.galrerix.app.data.repository

import android.os.Build
import com.google.firebase.messaging.FirebaseMessaging
import com.galrerix.app.data.local.TokenStore
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.SafeApiCall
import com.galrerix.app.data.remote.dto.DeviceTokenRequest
import com.galrerix.app.domain.util.ErrorCode
import com.galrerix.app.domain.util.Result
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.json.Json

/**
 * Firebase Cloud Messaging token manager.
 *
 * Obtains the current FCM token from [FirebaseMessaging] and POSTs it
 * to the backend so push notifications can reach this device.
 *
 * <p>Failure is silent: if the user is not logged in or the token cannot be
 * obtained the call is skipped, and request errors are swallowed.</p>
 */
@Singleton
class FcmTokenManager @Inject constructor(
    private val api: ApiService,
    private val tokenStore: TokenStore,
    private val json: Json,
) {

    /**
     * Fetch the current FCM token and register it server-side.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun registerCurrentToken() {
        // Both entry points stop here without a stored access token, because the backend
        // registration needs an authenticated session.
        val access = tokenStore.accessToken()
        if (access.isNullOrEmpty()) return
        // Any failure fetching the Firebase token becomes null, so registration is skipped instead
        // of throwing.
        val token =
            runCatching { FirebaseMessaging.getInstance().token.await() }
                .getOrNull()
                ?: return
        registerToken(token)
    }

    /** Registers the given FCM token with the backend. */
    @Suppress("TooGenericExceptionCaught")
    suspend fun registerToken(token: String) {
        // Rechecked because this public method can be called directly, not only through
        // registerCurrentToken.
        val access = tokenStore.accessToken()
        if (access.isNullOrEmpty()) return
        // Produces "MANUFACTURER MODEL (Android RELEASE)", the two parts joined by one space.
        val deviceInfo =
            listOf(
                "${Build.MANUFACTURER} ${Build.MODEL}",
                "(Android ${Build.VERSION.RELEASE})",
            ).joinToString(" ")
        val body =
            DeviceTokenRequest(
                token = token,
                platform = "android",
                appVersion = "0.1.0",
                deviceInfo = deviceInfo,
            )
        try {
            val response = api.registerDeviceToken(body)
            // Non-2xx responses end here. The mapped error is discarded, in line with the
            // silent-failure contract.
            if (!response.isSuccessful) {
                SafeApiCall.toError(
                    SafeApiCall.parseError(response.errorBody()?.string()),
                    response.code(),
                )
                return
            }
            val dto = response.body()?.data
            // Success needs both ok == true and non-null data. Otherwise the body's own error is
            // mapped.
            if (response.body()?.ok == true && dto != null) {
                Result.Success(dto)
            } else {
                SafeApiCall.toError(response.body()?.error)
            }
        } catch (e: IOException) {
            // Listed before Throwable so network failures map to NETWORK_ERROR rather than
            // UNKNOWN.
            Result.Error(ErrorCode.NETWORK_ERROR, cause = e)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (e: Throwable) {
            Result.Error(ErrorCode.UNKNOWN, message = e.message, cause = e)
        }
    }
}

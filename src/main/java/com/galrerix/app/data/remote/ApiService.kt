/*
 * Declares the Retrofit contract for the backend, grouped into auth, profile, sync, orders,
 * withdrawals, support and admin calls. Every method is a suspend function returning
 * Response<ApiEnvelope<T>>, so a non-2xx status comes back as a Response for the caller to inspect
 * rather than as an exception, while connection failures still throw. Paths are relative to the
 * Retrofit base URL. AuthInterceptor adds the bearer token to every path except those containing
 * /auth/, and LanguageInterceptor adds Accept-Language and Accept headers to all of them.
 */
package com.galrerix.app.data.remote

import com.galrerix.app.data.remote.dto.ActivatePlanRequest
import com.galrerix.app.data.remote.dto.ActivatePlanResponse
import com.galrerix.app.data.remote.dto.AdminThreadsResponse
import com.galrerix.app.data.remote.dto.AdminUserDetailsResponse
import com.galrerix.app.data.remote.dto.AdminUsersResponse
import com.galrerix.app.data.remote.dto.ApiEnvelope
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
import com.galrerix.app.data.remote.dto.OrderEnvelope
import com.galrerix.app.data.remote.dto.OrderUpsertRequest
import com.galrerix.app.data.remote.dto.OrdersListResponse
import com.galrerix.app.data.remote.dto.OtpSentResponse
import com.galrerix.app.data.remote.dto.OtpVerifyRequest
import com.galrerix.app.data.remote.dto.RefreshRequest
import com.galrerix.app.data.remote.dto.ResendOtpRequest
import com.galrerix.app.data.remote.dto.SignupRequest
import com.galrerix.app.data.remote.dto.SupportMessageEnvelope
import com.galrerix.app.data.remote.dto.SupportPollResponse
import com.galrerix.app.data.remote.dto.SupportReadRequest
import com.galrerix.app.data.remote.dto.SupportSendRequest
import com.galrerix.app.data.remote.dto.SupportThreadResponse
import com.galrerix.app.data.remote.dto.SupportUploadResponse
import com.galrerix.app.data.remote.dto.SyncResponse
import com.galrerix.app.data.remote.dto.UpdateProfileRequest
import com.galrerix.app.data.remote.dto.WithdrawalCreateRequest
import com.galrerix.app.data.remote.dto.WithdrawalEnvelope
import com.galrerix.app.data.remote.dto.WithdrawalsListResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Backend endpoints.
 * All backend responses are wrapped in ApiEnvelope<T>.
 */
interface ApiService {

    // ─── Auth ──────────────────────────────────────────────────────────
    @POST("auth/signup")
    suspend fun signup(@Body body: SignupRequest): Response<ApiEnvelope<OtpSentResponse>>

    /**
     * Unlike signup and resendOtp, which answer with OtpSentResponse, this call answers with
     * AuthResponse, the same type that login and refresh return.
     */
    @POST("auth/verify-otp")
    suspend fun verifyOtp(@Body body: OtpVerifyRequest): Response<ApiEnvelope<AuthResponse>>

    @POST("auth/resend-otp")
    suspend fun resendOtp(@Body body: ResendOtpRequest): Response<ApiEnvelope<OtpSentResponse>>

    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): Response<ApiEnvelope<AuthResponse>>

    /**
     * Because AuthInterceptor skips any path containing /auth/, this request goes out without an
     * Authorization header, so anything the server needs from the client must travel in the
     * RefreshRequest body.
     */
    @POST("auth/refresh")
    suspend fun refresh(@Body body: RefreshRequest): Response<ApiEnvelope<AuthResponse>>

    /**
     * This is also under /auth/, so it is sent without the bearer header, and the LogoutRequest
     * body is the only client data it carries besides the language headers.
     */
    @POST("auth/logout")
    suspend fun logout(@Body body: LogoutRequest): Response<ApiEnvelope<MessageResponse>>

    // ─── Profile ───────────────────────────────────────────────────────
    @GET("me")
    suspend fun me(): Response<ApiEnvelope<MeResponse>>

    /**
     * Answers with the same MeResponse type as me(), so callers can handle both replies the same
     * way.
     */
    @PATCH("me")
    suspend fun updateProfile(@Body body: UpdateProfileRequest): Response<ApiEnvelope<MeResponse>>

    @PATCH("me/password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): Response<ApiEnvelope<MessageResponse>>

    @Multipart
    @POST("me/avatar")
    suspend fun uploadAvatar(
        @Part image: MultipartBody.Part,
    ): Response<ApiEnvelope<AvatarUploadResponse>>

    @POST("me/device-token")
    suspend fun registerDeviceToken(
        @Body body: DeviceTokenRequest,
    ): Response<ApiEnvelope<MessageResponse>>

    // ─── Sync ──────────────────────────────────────────────────────────
    @GET("sync")
    suspend fun syncAll(): Response<ApiEnvelope<SyncResponse>>

    // ─── Orders ────────────────────────────────────────────────────────
    @POST("orders")
    suspend fun upsertOrder(@Body body: OrderUpsertRequest): Response<ApiEnvelope<OrderEnvelope>>

    @GET("orders")
    suspend fun listOrders(): Response<ApiEnvelope<OrdersListResponse>>

    /**
     * Retrofit URL-encodes the id before substituting it, so an id containing a slash or a space
     * stays a single path segment.
     */
    @DELETE("orders/{id}")
    suspend fun deleteOrder(@Path("id") id: String): Response<ApiEnvelope<MessageResponse>>

    // ─── Withdrawals ───────────────────────────────────────────────────
    @POST("withdrawals")
    suspend fun createWithdrawal(
        @Body body: WithdrawalCreateRequest,
    ): Response<ApiEnvelope<WithdrawalEnvelope>>

    @GET("withdrawals")
    suspend fun listWithdrawals(): Response<ApiEnvelope<WithdrawalsListResponse>>

    // ─── Support ───────────────────────────────────────────────────────
    @GET("support/thread")
    suspend fun supportGetThread(): Response<ApiEnvelope<SupportThreadResponse>>

    /**
     * Retrofit drops a query parameter whose value is null, so the default call requests plain
     * support/messages. Passing 42 produces support/messages?after_id=42.
     */
    @GET("support/messages")
    suspend fun supportPollMessages(
        @Query("after_id") afterId: Long? = null,
    ): Response<ApiEnvelope<SupportPollResponse>>

    @POST("support/messages")
    suspend fun supportSendMessage(
        @Body body: SupportSendRequest,
    ): Response<ApiEnvelope<SupportMessageEnvelope>>

    /**
     * This uses the same multipart shape as uploadAvatar, but it answers with
     * SupportUploadResponse rather than a sent message. Sending a message is the separate
     * supportSendMessage call.
     */
    @Multipart
    @POST("support/upload")
    suspend fun supportUpload(
        @Part image: MultipartBody.Part,
    ): Response<ApiEnvelope<SupportUploadResponse>>

    @POST("support/read")
    suspend fun supportMarkRead(
        @Body body: SupportReadRequest,
    ): Response<ApiEnvelope<MessageResponse>>

    // ─── Admin ─────────────────────────────────────────────────────────
    @GET("admin/users")
    suspend fun adminListUsers(
        @Query("q") query: String? = null,
    ): Response<ApiEnvelope<AdminUsersResponse>>

    /**
     * userId is a Long here, whereas deleteOrder takes a String. Retrofit converts the value with
     * toString, so 7 becomes admin/users/7.
     */
    @GET("admin/users/{userId}")
    suspend fun adminUserDetails(
        @Path("userId") userId: Long,
    ): Response<ApiEnvelope<AdminUserDetailsResponse>>

    /**
     * Ban and unban return the same BanUserResponse type. Only ban sends a request body.
     */
    @POST("admin/users/{userId}/ban")
    suspend fun adminBanUser(
        @Path("userId") userId: Long,
        @Body body: BanUserRequest,
    ): Response<ApiEnvelope<BanUserResponse>>

    @POST("admin/users/{userId}/unban")
    suspend fun adminUnbanUser(
        @Path("userId") userId: Long,
    ): Response<ApiEnvelope<BanUserResponse>>

    @POST("admin/users/{userId}/activate-plan")
    suspend fun adminActivatePlan(
        @Path("userId") userId: Long,
        @Body body: ActivatePlanRequest,
    ): Response<ApiEnvelope<ActivatePlanResponse>>

    @GET("admin/threads")
    suspend fun adminListThreads(): Response<ApiEnvelope<AdminThreadsResponse>>

    /**
     * This returns the same SupportPollResponse type as supportPollMessages, but for the thread
     * named by threadId. As there, a null afterId leaves after_id out of the URL.
     */
    @GET("admin/threads/{threadId}/messages")
    suspend fun adminGetThreadMessages(
        @Path("threadId") threadId: Long,
        @Query("after_id") afterId: Long? = null,
    ): Response<ApiEnvelope<SupportPollResponse>>
}

package com.galrerix.app.data.remote

import com.galrerix.app.data.local.TokenStore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds `Authorization: Bearer <access>` header to every request, when an access
 * token is stored, except those whose path contains `/auth/`.
 */
class AuthInterceptor(private val tokenStore: TokenStore) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val path = original.url.encodedPath

        // Matches "/auth/" anywhere in the encoded path, base path included.
        val isAuthEndpoint = path.contains("/auth/")
        if (isAuthEndpoint) return chain.proceed(original)

        val token = tokenStore.accessToken()
        // A null or empty token sends the request unchanged, never a bare "Bearer ".
        val req = if (!token.isNullOrEmpty()) {
            original.newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .build()
        } else original

        return chain.proceed(req)
    }
}

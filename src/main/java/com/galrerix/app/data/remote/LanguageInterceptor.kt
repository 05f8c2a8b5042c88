package com.galrerix.app.data.remote

import com.galrerix.app.data.local.PreferencesStore
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds `Accept-Language` header on every outgoing request, taken from the
 * user's selected language in PreferencesStore ("ar" if it can't be read),
 * together with `Accept: application/json`.
 */
class LanguageInterceptor(
    private val preferences: PreferencesStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // runBlocking bridges the suspending read onto OkHttp's synchronous call; any exception,
        // not only a missing value, falls back to "ar".
        val lang = runCatching {
            runBlocking { preferences.currentLanguage() }
        }.getOrDefault("ar")
        val req = chain.request().newBuilder()
            .addHeader("Accept-Language", lang)
            .addHeader("Accept", "application/json")
            .build()
        return chain.proceed(req)
    }
}

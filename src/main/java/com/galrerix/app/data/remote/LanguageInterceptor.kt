package com.galrerix.app.data.remote

/**
 * Adds `Accept-Language` header on every outgoing request, taken from the
 * user's selected language in PreferencesStore ("ar" if it can't be read),
 * together with `Accept: application/json`.
 */
class LanguageInterceptor(
    private val preferences: com.galrerix.app.data.local.PreferencesStore,
) : okhttp3.Interceptor {
    override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response {
        // runBlocking bridges the suspending read onto OkHttp's synchronous call; any exception,
        // not only a missing value, falls back to "ar".
        val lang = runCatching {
            kotlinx.coroutines.runBlocking { preferences.currentLanguage() }
        }.getOrDefault("ar")
        val req = chain.request().newBuilder()
            .addHeader("Accept-Language", lang)
            .addHeader("Accept", "application/json")
            .build()
        return chain.proceed(req)
    }
}

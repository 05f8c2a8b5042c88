/*
 * Builds the HTTP stack as process-wide singletons. Json sets up decoding and encoding,
 * OkHttpClient adds the two interceptors, Retrofit combines the client, the base URL and the Json
 * converter, and ApiService is generated from that Retrofit.
 */
package com.galrerix.app.di

import com.galrerix.app.data.local.PreferencesStore
import com.galrerix.app.data.local.TokenStore
import com.galrerix.app.data.remote.ApiService
import com.galrerix.app.data.remote.AuthInterceptor
import com.galrerix.app.data.remote.LanguageInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The REST client. The backend's address is one setting, the JVM system property
 * [BASE_URL_PROPERTY], read when Retrofit is built; without it the loopback default is used.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    const val BASE_URL_PROPERTY = "galrerix.baseUrl"
    /**
     * Retrofit requires the base URL, whether it is this default or the property, to end with a
     * slash; otherwise building fails.
     */
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/api/v1/"

    /**
     * Unknown keys are skipped and nulls are left out of request bodies, so a partial update
     * sends only the fields it sets; defaults are written out.
     */
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        // coerceInputValues gives a null or unknown enum value for a non-null field its default
        // instead, so a null status in AdminThreadDto becomes "open".
        coerceInputValues = true
        explicitNulls = false
        encodeDefaults = true
    }

    /**
     * Interceptors run in the order they are added, so LanguageInterceptor sees each request
     * before AuthInterceptor.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(tokenStore: TokenStore, preferencesStore: PreferencesStore): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(LanguageInterceptor(preferencesStore))
            .addInterceptor(AuthInterceptor(tokenStore))
            .build()

    /**
     * The property is read only once, when this singleton is first built, so later changes to it
     * are ignored.
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
}

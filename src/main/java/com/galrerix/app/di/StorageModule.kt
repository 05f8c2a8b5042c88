/*
 * Provides the process-wide storage objects: a single DataStore file backs PreferencesStoreImpl,
 * while TokenStoreImpl receives the application context directly instead of that DataStore.
 */
package com.galrerix.app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.galrerix.app.data.local.PreferencesStore
import com.galrerix.app.data.local.PreferencesStoreImpl
import com.galrerix.app.data.local.TokenStore
import com.galrerix.app.data.local.TokenStoreImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Local state: the settings DataStore behind [PreferencesStore] and the encrypted session
 * [TokenStore]. One instance each per process.
 */
@Module
@InstallIn(SingletonComponent::class)
object StorageModule {

    /**
     * Names the DataStore file. Renaming it starts from an empty store, since the old file is no
     * longer read.
     */
    private const val PREFERENCES_FILE = "galrerix_prefs"

    /**
     * DataStore allows only one active instance per file in a process, and the singleton scope
     * ensures that here.
     */
    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(produceFile = { context.preferencesDataStoreFile(PREFERENCES_FILE) })

    /**
     * The store wraps the shared DataStore, so all settings reads and writes go through that
     * single instance.
     */
    @Provides
    @Singleton
    fun providePreferencesStore(dataStore: DataStore<Preferences>): PreferencesStore = PreferencesStoreImpl(dataStore)

    @Provides
    @Singleton
    fun provideTokenStore(@ApplicationContext context: Context): TokenStore = TokenStoreImpl(context)
}

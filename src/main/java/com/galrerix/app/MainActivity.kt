/*
 * Hosts the Compose UI by feeding AppViewModel's theme and currency into the theme wrapper and the
 * navigation host. A change in either StateFlow recomposes the content, so the new setting shows
 * without recreating the activity.
 */
package com.galrerix.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.galrerix.app.navigation.GalreRixNavHost
import com.galrerix.app.ui.common.LocalCurrency
import com.galrerix.app.ui.theme.GalreRixTheme
import dagger.hilt.android.AndroidEntryPoint

// AppCompat: LocaleManager applies the language through AppCompatDelegate, which reaches only
// AppCompat activities.
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {
    private val appViewModel: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen is called before super.onCreate so the splash screen is set up
        // before the activity draws.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            val isDark by appViewModel.isDarkTheme.collectAsState()
            val currency by appViewModel.currency.collectAsState()
            GalreRixTheme(darkTheme = isDark) {
                // LocalCurrency gives every composable under the nav host the current currency
                // without passing it down as a parameter.
                CompositionLocalProvider(LocalCurrency provides currency) { GalreRixNavHost() }
            }
        }
    }
}

/*
 * Turns the stored theme and currency preferences into StateFlows and applies the saved language
 * once, when the ViewModel is created. Both flows start eagerly in viewModelScope, so they hold a
 * value before any UI collects them and stay live for the ViewModel's lifetime.
 */
package com.galrerix.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.local.PreferencesStore
import com.galrerix.app.ui.common.CurrencyKind
import com.galrerix.app.ui.common.LocaleManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class AppViewModel @Inject constructor(
    private val preferencesStore: PreferencesStore
) : ViewModel() {

    // Only "light" selects the light theme; every other value is dark
    val isDarkTheme: StateFlow<Boolean> = preferencesStore.theme
        .map { it != "light" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * Reads USD until the first stored value arrives, and CurrencyKind.fromRaw converts each raw
     * preference after that.
     */
    val currency: StateFlow<CurrencyKind> = preferencesStore.currency
        .map { CurrencyKind.fromRaw(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, CurrencyKind.USD)

    init {
        // Apply the saved language on startup
        viewModelScope.launch {
            val lang = preferencesStore.currentLanguage()
            LocaleManager.applyLanguage(lang)
        }
    }
}

/*
 * Derives the app-wide AuthState from the stored token and onboarding flags, and registers the
 * current FCM token whenever the state becomes Authenticated. The combined flow is shared eagerly
 * in viewModelScope, so it collects as soon as the view model exists and reports Loading until
 * both sources have emitted. The init block subscribes to that shared state, so authState must be
 * declared above it to be initialized first.
 */
package com.galrerix.app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.local.PreferencesStore
import com.galrerix.app.data.local.TokenStore
import com.galrerix.app.data.repository.FcmTokenManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class RootViewModel @Inject constructor(
    tokenStore: TokenStore,
    prefs: PreferencesStore,
    private val fcmTokenManager: FcmTokenManager,
) : ViewModel() {

    val authState: StateFlow<AuthState> = combine(
        tokenStore.isAuthenticated,
        prefs.onboardingCompleted,
    ) { authed, onboarded ->
        when {
            // Authentication is checked first, so a signed-in user whose onboarding flag is false
            // still gets Authenticated.
            authed -> AuthState.Authenticated
            !onboarded -> AuthState.Onboarding
            else -> AuthState.Unauthenticated
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, AuthState.Loading)

    init {
        // StateFlow skips equal consecutive values, so registration runs once per transition into
        // Authenticated rather than on every upstream emission.
        authState
            .filter { it == AuthState.Authenticated }
            .onEach { fcmTokenManager.registerCurrentToken() }
            .launchIn(viewModelScope)
    }
}

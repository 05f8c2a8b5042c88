package com.galrerix.app.ui.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.local.PreferencesStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val prefs: PreferencesStore,
) : ViewModel() {

    /**
     * Returns before the flag is stored; the write is not cancelled when the screen leaves and
     * clears the ViewModel.
     */
    fun markCompleted() {
        viewModelScope.launch(NonCancellable) { prefs.setOnboardingCompleted(true) }
    }
}

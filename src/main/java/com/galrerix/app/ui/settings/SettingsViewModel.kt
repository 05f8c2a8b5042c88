/*
 * Keeps one SettingsUiState flow for a settings screen, fed from three sources: the stored
 * language, currency and theme preferences, the repository's current-user flow, and the results of
 * explicit calls such as load, profile edits, avatar upload, password change and logout. One-off
 * outcomes are sent through a buffered channel that is exposed as a flow. An avatar upload copies
 * the picked content URI into a cache file, sends it as a multipart part, deletes the file and
 * then fetches the user again. All work runs in viewModelScope, so it is cancelled when the
 * ViewModel is cleared.
 */
package com.galrerix.app.ui.settings

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrerix.app.data.local.PreferencesStore
import com.galrerix.app.data.repository.AuthRepository
import com.galrerix.app.data.repository.UserRepository
import com.galrerix.app.domain.util.Result
import com.galrerix.app.ui.common.LocaleManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The injected Context is the application context, so holding it does not keep any Activity alive.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val authRepository: AuthRepository,
    private val preferencesStore: PreferencesStore,
    @ApplicationContext private val androidContext: Context
) : ViewModel() {

    /**
     * Every update is a copy of the current value, so fields written by one coroutine survive
     * updates made by another.
     */
    private val _state = MutableStateFlow(SettingsUiState())
    val state: StateFlow<SettingsUiState> = _state.asStateFlow()

    /**
     * BUFFERED keeps events sent while nothing collects, and receiveAsFlow hands each event to
     * only one collector.
     */
    private val _events = Channel<SettingsEvent>(Channel.BUFFERED)
    val events: Flow<SettingsEvent> = _events.receiveAsFlow()

    init {
        load()
        observePreferences()
        // The repository re-publishes the user after each profile change (edit screen, avatar).
        userRepository.currentUser.onEach { u -> u?.let { _state.value = _state.value.copy(user = it, avatarUrl = it.avatarUrl) } }.launchIn(viewModelScope)
    }

    private fun observePreferences() {
        // combine emits only after all three flows have emitted once. Each emission copies the
        // current state, so the stored language replaces any language that load took from the
        // user.
        combine(
            preferencesStore.language,
            preferencesStore.currency,
            preferencesStore.theme
        ) { lang, currency, theme ->
            _state.value.copy(
                language = lang,
                currency = currency,
                theme = theme
            )
        }.onEach {
            _state.value = it
        }.launchIn(viewModelScope)
    }

    /**
     * Shows the cached user at once, then forces a fresh fetch. If that fetch fails, the cached
     * user stays on screen alongside the error.
     */
    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorCode = null)
            userRepository.currentUser.value?.let { u ->
                _state.value = _state.value.copy(user = u, language = u.language, avatarUrl = u.avatarUrl)
            }
            // The true argument is the same one used wherever a fresh user is needed after a
            // change.
            when (val r = userRepository.getMe(true)) {
                is Result.Success -> {
                    _state.value = _state.value.copy(user = r.data, isLoading = false, language = r.data.language, avatarUrl = r.data.avatarUrl)
                }
                is Result.Error -> {
                    _state.value = _state.value.copy(isLoading = false, errorMessage = r.message, errorCode = r.code)
                }
                else -> _state.value = _state.value.copy(isLoading = false)
            }
        }
    }

    /**
     * The preference is saved and applied locally before the server call. The server result is not
     * checked, so a failed call still leaves the local language changed.
     */
    fun updateLanguage(lang: String) {
        viewModelScope.launch {
            preferencesStore.setLanguage(lang)
            LocaleManager.applyLanguage(lang)
            userRepository.updateProfile(language = lang)
        }
    }

    /**
     * Only stored locally; the state picks up the new value through observePreferences.
     */
    fun updateCurrency(currency: String) {
        viewModelScope.launch { preferencesStore.setCurrency(currency) }
    }

    fun updateTheme(theme: String) {
        viewModelScope.launch { preferencesStore.setTheme(theme) }
    }

    fun updateProfileImage(localUri: String?) {
        // Null or blank input returns without touching isLoading.
        if (localUri.isNullOrBlank()) return
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            try {
                // The copy and the read are blocking I/O, so they run off the main thread.
                val f = withContext(Dispatchers.IO) { copyUriToTempFile(androidContext, localUri) }
                // A failed copy (null) skips the upload, and only isLoading is reset.
                if (f != null) {
                    val body = withContext(Dispatchers.IO) { f.readBytes() }.toRequestBody("image/*".toMediaTypeOrNull())
                    val part = MultipartBody.Part.createFormData("image", f.name, body)
                    // Deleted even when the upload throws or is cancelled.
                    val r = try { userRepository.uploadAvatar(part) } finally { f.delete() }
                    // A failed upload is ignored. After a successful one the user is fetched again
                    // to get the new avatarUrl.
                    if (r is Result.Success) {
                        when (val g = userRepository.getMe(true)) {
                            is Result.Success -> _state.value = _state.value.copy(user = g.data, avatarUrl = g.data.avatarUrl)
                            else -> {}
                        }
                    }
                }
            } finally {
                // Runs even when the copy, upload or fetch throws or is cancelled.
                _state.value = _state.value.copy(isLoading = false)
            }
        }
    }

    // Returns null if the content could not be copied; the temp file is then deleted.
    private fun copyUriToTempFile(ctx: Context, uriString: String): File? {
        var temp: File? = null
        return try {
            val uri = Uri.parse(uriString)
            // The suffix is always ".jpg", whatever the content type of the source.
            temp = File.createTempFile("avatar_", ".jpg", ctx.cacheDir)
            // openInputStream can return null. The return inside run leaves the whole function, so
            // the empty temp file is removed first.
            val input = ctx.contentResolver.openInputStream(uri) ?: run { temp.delete(); return null }
            input.use { i ->
                FileOutputStream(temp).use { o ->
                    i.copyTo(o)
                }
            }
            temp
        } catch (e: Throwable) {
            temp?.delete()
            null
        }
    }

    fun updateProfile(name: String?, storeName: String?, phone: String?) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorCode = null)
            // A blank name becomes null, but storeName and phone are passed as given, blank
            // strings included.
            val nameValue: String? = name?.takeIf { it.isNotBlank() }
            when (val r = userRepository.updateProfile(name = nameValue, storeName = storeName, phone = phone)) {
                is Result.Success -> {
                    // The event is sent before the state takes the returned user.
                    _events.send(SettingsEvent.ProfileSaved)
                    _state.value = _state.value.copy(user = r.data, isLoading = false)
                }
                is Result.Error -> {
                    _state.value = _state.value.copy(isLoading = false, errorMessage = r.message, errorCode = r.code)
                }
                else -> _state.value = _state.value.copy(isLoading = false)
            }
        }
    }

    /**
     * Returns false only for blank input. True means the request was started, not that the
     * password was changed.
     */
    fun changePassword(current: String, new: String): Boolean {
        if (current.isBlank() || new.isBlank()) return false
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorCode = null)
            when (val r = userRepository.changePassword(current, new)) {
                is Result.Success -> _events.send(SettingsEvent.PasswordChanged)
                is Result.Error -> {
                    _state.value = _state.value.copy(isLoading = false, errorMessage = r.message, errorCode = r.code)
                }
                else -> {}
            }
        }
        return true
    }

    /**
     * The results of logout and clearCache are not checked. LoggedOut is sent once both calls have
     * returned.
     */
    fun logout() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            authRepository.logout()
            userRepository.clearCache()
            _events.send(SettingsEvent.LoggedOut)
        }
    }
}

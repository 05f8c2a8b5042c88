/*
 * Shows a form for editing the name, store name and phone of the user held in SettingsViewModel's
 * state, and sends the edits back through updateProfile. The three fields keep local text seeded
 * from state.user, so typing changes nothing in the view model until save is pressed. The result
 * of a save comes back two ways: a ProfileSaved event shows a confirmation and then leaves the
 * screen, while an error code in state shows a mapped message. Both paths write to one snackbar
 * host, and the save button's spinner follows state.isLoading.
 */
package com.galrerix.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.domain.util.ErrorMapper
import com.galrerix.app.ui.common.GalreRixTextField
import com.galrerix.app.ui.common.PrimaryButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileEditScreen(
    onBack: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val user = state.user

    // Keyed on user, so whenever state delivers a user that is not equal to the previous one, all
    // three fields reset to its values and unsaved typing is lost; a null user gives empty fields.
    var name by remember(user) { mutableStateOf(user?.name.orEmpty()) }
    var storeName by remember(user) { mutableStateOf(user?.storeName.orEmpty()) }
    var phone by remember(user) { mutableStateOf(user?.phone.orEmpty()) }

    // Remembered without a key, so it lasts across recompositions. Both effects post to this one
    // host, and it queues their snackbars so only one shows at a time.
    val snackHost = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Resolved here because stringResource can only be read during composition, not inside the
    // collector's coroutine.
    val savedMsg = stringResource(R.string.settings_profile_saved)

    // Keyed on Unit, this collector starts once and stays for the screen's lifetime; it keeps the
    // savedMsg and onBack captured on first composition.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is SettingsEvent.ProfileSaved -> {
                    // showSnackbar suspends until the snackbar is dismissed or times out, so
                    // onBack runs only after the saved message has been shown.
                    snackHost.showSnackbar(savedMsg)
                    onBack()
                }
                else -> Unit
            }
        }
    }
    // A failed save arrives in the state as an error code and message.
    LaunchedEffect(state.errorCode, state.errorMessage) {
        // A null code shows nothing. A change in either key cancels the previous run, which also
        // dismisses a snackbar it is still showing. If the same code and message come again
        // unchanged, the effect does not restart and no new snackbar appears.
        state.errorCode?.let { snackHost.showSnackbar(ErrorMapper.toMessage(context, it, state.errorMessage)) }
    }

    // The content padding is applied before imePadding and verticalScroll, so the form sits inside
    // the bars and stays scrollable above the keyboard.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_profile_edit)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = stringResource(R.string.cd_back))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    titleContentColor = MaterialTheme.colorScheme.onBackground,
                ),
            )
        },
        snackbarHost = { SnackbarHost(snackHost) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            GalreRixTextField(
                value = name,
                onValueChange = { name = it },
                label = stringResource(R.string.auth_field_name),
                imeAction = ImeAction.Next,
            )
            GalreRixTextField(
                value = storeName,
                onValueChange = { storeName = it },
                label = stringResource(R.string.auth_field_store_name),
                imeAction = ImeAction.Next,
            )
            // Last field, so it uses the Done action and a phone keypad; the two fields above it
            // use Next.
            GalreRixTextField(
                value = phone,
                onValueChange = { phone = it },
                label = stringResource(R.string.auth_field_phone),
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Done,
            )

            // The column also adds 12dp between children, so the gap above the button is 12 + 16 +
            // 12 = 40dp.
            Spacer(Modifier.height(16.dp))

            // Name is sent as typed, even when blank. Store name and phone become null when empty
            // or whitespace-only, so "  " is sent as null. Non-blank text is not trimmed, so "Shop
            // " is sent unchanged.
            PrimaryButton(
                text = stringResource(R.string.action_save),
                onClick = {
                    viewModel.updateProfile(
                        name = name,
                        storeName = storeName.takeIf { it.isNotBlank() },
                        phone = phone.takeIf { it.isNotBlank() },
                    )
                },
                loading = state.isLoading,
            )
        }
    }
}

/*
 * Collects the three password texts locally and hands the current and new ones to the settings
 * view model. The view model reports loading and server errors through its state and the end of
 * the session through its events. Validation is split: the screen checks that new and confirm
 * match, and changePassword's Boolean result says whether it accepted the input. When the events
 * report a logout, a toast is shown and onLogout is called; the back arrow only calls onBack.
 */
package com.galrerix.app.ui.settings

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.domain.util.ErrorMapper
import com.galrerix.app.ui.common.GalreRixTextField
import com.galrerix.app.ui.common.PrimaryButton
import com.galrerix.app.ui.theme.StatusRed

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangePasswordScreen(
    onLogout: () -> Unit,
    onBack: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Plain remember keeps the three texts across recompositions; they start empty each time the
    // screen enters composition.
    var current by remember { mutableStateOf("") }
    var new by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    // A local check's message (mismatch or blank fields); server errors come from the state.
    var localError by remember { mutableStateOf<Int?>(null) }
    // The message is resolved here because stringResource can only be called during composition,
    // not inside the effect's callback.
    val changedMsg = stringResource(R.string.settings_password_changed)

    // A changed password has already ended the session on the server and in the token store.
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect starts once when the screen enters composition, and the
        // collection is cancelled when it leaves, so events are only handled while this screen is
        // shown.
        SettingsEventCollector(viewModel.events, onLoggedOut = {
            Toast.makeText(context, changedMsg, Toast.LENGTH_LONG).show()
            onLogout()
        }).collect()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_label_change_password)) },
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
        ) {
            // Every edit clears the local error, so a mismatch message disappears as soon as any
            // field changes; server errors in the state are not cleared here.
            PasswordField(current, { current = it; localError = null }, stringResource(R.string.settings_field_current_password), ImeAction.Next)
            PasswordField(new, { new = it; localError = null }, stringResource(R.string.settings_field_new_password), ImeAction.Next)
            PasswordField(confirm, { confirm = it; localError = null }, stringResource(R.string.settings_field_confirm_password), ImeAction.Done)

            // A local error wins over a server error, so at most one message shows; the server one
            // is mapped from its code, with the state's message passed along.
            val errorText = localError?.let { stringResource(it) }
                ?: state.errorCode?.let { ErrorMapper.toMessage(context, it, state.errorMessage) }
            if (errorText != null) {
                Text(errorText, color = StatusRed, fontSize = 13.sp, modifier = Modifier.fillMaxWidth())
            }

            Spacer(Modifier.height(16.dp))

            // The button's loading flag mirrors state.isLoading from the view model.
            PrimaryButton(
                text = stringResource(R.string.settings_update_password),
                onClick = {
                    localError = when {
                        // This check runs first, so changePassword is never called when the two
                        // new entries differ; for "abc" and "abd" the view model sees nothing.
                        new != confirm -> R.string.settings_password_mismatch
                        // A false result from changePassword shows the required-field message;
                        // true clears any local error and leaves progress and errors to the state.
                        !viewModel.changePassword(current, new) -> R.string.err_required
                        else -> null
                    }
                },
                loading = state.isLoading,
            )
        }
    }
}

/** The app's text field with the input hidden. */
@Composable
private fun PasswordField(value: String, onValueChange: (String) -> Unit, label: String, imeAction: ImeAction) {
    // The password keyboard is paired with PasswordVisualTransformation, which masks each
    // character on screen while value keeps the real text.
    GalreRixTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        keyboardType = KeyboardType.Password,
        imeAction = imeAction,
        visualTransformation = PasswordVisualTransformation(),
    )
}


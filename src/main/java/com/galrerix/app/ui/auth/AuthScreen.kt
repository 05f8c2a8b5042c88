/*
 * Renders one Compose form that switches between login and signup, fed by the state flow of
 * AuthViewModel. It turns the view model's one-off events into the navigation callbacks the caller
 * supplies. The current tab decides the title, the fields shown, the button text, the
 * forgot-password link and the social strip. User edits go back through the view model's change
 * handlers, submit and setTab. Errors appear in two ways: a banner built from errorCode, and
 * per-field flags looked up by field name in state.errors.
 */
package com.galrerix.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Mail
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galrerix.app.R
import com.galrerix.app.ui.theme.BrandYellow

/**
 * onNavigateToForgot defaults to a no-op, so callers may leave it out, and the view model defaults
 * to the Hilt-provided instance for this destination.
 */
@Composable
fun AuthScreen(
    onNavigateToOtp: (email: String) -> Unit,
    onNavigateToMain: () -> Unit,
    onNavigateToForgot: () -> Unit = {},
    viewModel: AuthViewModel = hiltViewModel(),
) {
    // The delegated state re-reads on every emission, so each change in the view model recomposes
    // the whole form with the new tab, values, errors and loading flag.
    val state by viewModel.state.collectAsState()
    // The Context is kept so authBannerMessage can build the banner text from the error code and
    // the full state.
    val context = LocalContext.current

    // Keyed on Unit, this collector starts once when the screen enters composition and survives
    // recompositions, so each event triggers navigation once. Leaving composition cancels it.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is AuthEvent.NavigateToOtp -> onNavigateToOtp(event.email)
                // NavigateToMain is matched by equality and carries no payload, while
                // NavigateToOtp hands its email on to the OTP route.
                AuthEvent.NavigateToMain -> onNavigateToMain()
            }
        }
    }

    // Every tab-dependent branch below reads this one flag. For example, tab = Signup gives false:
    // the store-name and name fields show, and the forgot link and social strip are hidden.
    val isLogin = state.tab == AuthTab.Login

    // isLogin is passed as the third positional argument after the two named text arguments.
    MobileAuthShell(
        title = if (isLogin) stringResource(R.string.auth_login_title)
        else stringResource(R.string.auth_signup_title),
        subtitle = if (isLogin) stringResource(R.string.auth_login_subtitle)
        else stringResource(R.string.auth_signup_subtitle),
        isLogin,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Error banner
            state.errorCode?.let { code ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0x14FF6B7A),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // The corner radius of 9dp is half of the 18dp size, so the clip draws a
                        // full circle behind the "!".
                        Box(
                            modifier = Modifier
                                .size(18.dp)
                                .clip(RoundedCornerShape(9.dp))
                                .background(Color(0xFFEF4444)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("!", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
                        }
                        Text(
                            text = authBannerMessage(context, code, state),
                            color = Color(0xFFFECACA),
                            fontSize = 12.sp,
                        )
                    }
                }
            }

            // Signup-only fields
            if (!isLogin) {
                // The store-name field passes no isError, so it keeps AuthField's default whatever
                // state.errors holds.
                AuthField(
                    label = stringResource(R.string.auth_field_store_name).uppercase(),
                    value = state.storeName,
                    onValueChange = viewModel::onStoreNameChange,
                    icon = Icons.Outlined.Inventory2,
                    placeholder = "بوتيك الراشد",
                    imeAction = ImeAction.Next,
                )
                // isError is true only when state.errors contains the exact key "name". The keys
                // here must match the strings the view model stores.
                AuthField(
                    label = stringResource(R.string.auth_field_name).uppercase(),
                    value = state.name,
                    onValueChange = viewModel::onNameChange,
                    icon = Icons.Outlined.Person,
                    placeholder = "سالم الراشد",
                    imeAction = ImeAction.Next,
                    isError = "name" in state.errors,
                )
            }
            // Email and password show on both tabs, so their values and error keys are shared
            // between login and signup.
            AuthField(
                label = stringResource(R.string.auth_field_email).uppercase(),
                value = state.email,
                onValueChange = viewModel::onEmailChange,
                icon = Icons.Outlined.Mail,
                placeholder = "you@store.example",
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next,
                isError = "email" in state.errors,
            )
            // ImeAction.Done is used because password is the last field on either tab.
            AuthField(
                label = stringResource(R.string.auth_field_password).uppercase(),
                value = state.password,
                onValueChange = viewModel::onPasswordChange,
                icon = Icons.Outlined.Lock,
                placeholder = "••••••••",
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
                isPassword = true,
                isError = "password" in state.errors,
            )

            // The forgot-password link exists only on the login tab.
            if (isLogin) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    // clickable comes before padding, so the 4dp vertical padding falls inside the
                    // tappable area and enlarges the touch target beyond the text.
                    Text(
                        text = stringResource(R.string.auth_forgot_password),
                        color = BrandYellow,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .clickable(onClick = onNavigateToForgot)
                            .padding(vertical = 4.dp),
                    )
                }
            }

            Spacer(modifier = Modifier.height(2.dp))

            // The same submit handler serves both tabs. Telling login from signup is left to the
            // view model's own tab state. loading is forwarded so the button can reflect a request
            // in flight.
            AuthPrimaryButton(
                text = if (isLogin) stringResource(R.string.auth_login_cta)
                else stringResource(R.string.auth_signup_cta),
                onClick = viewModel::submit,
                loading = state.loading,
            )

            // Social sign-in strip
            if (isLogin) {
                // Divider "or"
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Both lines take weight(1f) and split the leftover width equally, which keeps
                    // the "or" label centred whatever its length.
                    Box(modifier = Modifier.height(1.dp).weight(1f).background(authDividerDim))
                    Text(stringResource(R.string.auth_or), color = authFieldDimText, fontSize = 12.sp)
                    Box(modifier = Modifier.height(1.dp).weight(1f).background(authDividerDim))
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(authFieldBg)
                        .clickable { },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // The 22dp white badge with a coloured "G" is drawn from plain shapes and
                    // text, not from an image resource.
                    Box(
                        modifier = Modifier
                            .size(22.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(Color.White),
                        contentAlignment = Alignment.Center,
                    ) { Text("G", color = Color(0xFF4285F4), fontSize = 13.sp, fontWeight = FontWeight.ExtraBold) }
                    Spacer(Modifier.size(10.dp))
                    Text("Google", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }

            // Toggle between login and signup
            Spacer(modifier = Modifier.height(8.dp))
            // The string is built in two spans: the prompt in the subtle colour plus a trailing
            // space, then the switch link in bold yellow. On login it reads "no account" followed
            // by the signup link.
            val toggleText = buildAnnotatedString {
                withStyle(SpanStyle(color = authSubtleText)) {
                    // stringResource can be called here because the builder lambda runs inline
                    // within the composable.
                    append(if (isLogin) stringResource(R.string.auth_no_account)
                    else stringResource(R.string.auth_have_account))
                    append(" ")
                }
                withStyle(SpanStyle(color = BrandYellow, fontWeight = FontWeight.Bold)) {
                    append(if (isLogin) stringResource(R.string.auth_signup_link)
                    else stringResource(R.string.auth_login_link))
                }
            }
            // The whole full-width row is clickable, not just the link span. A tap flips the tab:
            // Login goes to Signup and Signup goes to Login.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { viewModel.setTab(if (isLogin) AuthTab.Signup else AuthTab.Login) }
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                // TextAlign.Center keeps the text centred if the localized string wraps onto two
                // lines.
                Text(text = toggleText, fontSize = 13.sp, textAlign = TextAlign.Center)
            }
        }
    }
}

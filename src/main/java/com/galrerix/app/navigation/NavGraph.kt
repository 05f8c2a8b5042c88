package com.galrerix.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navigation
import com.galrerix.app.ui.auth.AuthScreen
import com.galrerix.app.ui.auth.ForgotScreen
import com.galrerix.app.ui.onboarding.OnboardingScreen
import com.galrerix.app.ui.otp.OtpScreen
import com.galrerix.app.ui.splash.SplashScreen

@Composable
fun GalreRixNavHost(rootViewModel: RootViewModel = hiltViewModel()) {
    val nav = rememberNavController()
    val authState by rootViewModel.authState.collectAsState()
    var splashFinished by remember { mutableStateOf(false) }

    // After BOTH conditions are met: splash finished AND auth state resolved
    LaunchedEffect(splashFinished, authState) {
        // Keyed on splashFinished as well, so it runs again when the splash callback sets the
        // flag; until then nothing navigates.
        if (!splashFinished) return@LaunchedEffect
        when (authState) {
            AuthState.Authenticated -> nav.navigate("main_graph") {
                // Removing splash means back cannot return to it; launchSingleTop stops a second
                // copy when both effects navigate to the same route.
                popUpTo("splash") { inclusive = true }; launchSingleTop = true
            }
            // Within the auth flow already (onboarding just finished), the flow stays as it is.
            AuthState.Unauthenticated,
            AuthState.Onboarding -> if (nav.currentDestination?.parent?.route != "auth_graph") nav.navigate(if (authState == AuthState.Onboarding) "onboarding" else "auth") {
                popUpTo("splash") { inclusive = true }; launchSingleTop = true
            }
            AuthState.Loading -> Unit // wait
        }
    }

    // Navigate when Auth resolves (if splash already finished)
    LaunchedEffect(authState) {
        // Keyed only on authState, so after the splash it reacts to later auth changes; popUpTo(0)
        // inclusive clears the whole back stack.
        if (!splashFinished) return@LaunchedEffect
        when (authState) {
            AuthState.Authenticated -> nav.navigate("main_graph") {
                popUpTo(0) { inclusive = true }; launchSingleTop = true
            }
            // Finishing onboarding opens auth itself before the flag is stored; opening it again
            // here would rebuild the screen and drop what was typed, or close forgot or OTP.
            AuthState.Unauthenticated -> if (nav.currentDestination?.parent?.route != "auth_graph") nav.navigate("auth") {
                popUpTo(0) { inclusive = true }; launchSingleTop = true
            }
            AuthState.Onboarding -> nav.navigate("onboarding") {
                popUpTo(0) { inclusive = true }; launchSingleTop = true
            }
            AuthState.Loading -> Unit
        }
    }

    NavHost(
        navController = nav,
        startDestination = "splash",
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
    ) {
        composable("splash") {
            SplashScreen {
                // Only flips the flag; navigation happens in the effects.
                splashFinished = true
                // LaunchedEffect above will navigate once authState is resolved
            }
        }

        // The graph is built once, usually while authState is still Loading, so its start is then
        // auth; the effects above open onboarding or auth by name, as the later effect does.
        val authStart = if (authState == AuthState.Onboarding) "onboarding" else "auth"
        navigation(startDestination = authStart, route = "auth_graph") {
            composable("onboarding") {
                // Popping onboarding inclusively keeps back from auth out of onboarding.
                OnboardingScreen({ nav.navigate("auth") { popUpTo("onboarding") { inclusive = true } } })
            }
            composable("auth") {
                AuthScreen(
                    onNavigateToOtp  = { email -> nav.navigate(Routes.otp(email)) },
                    onNavigateToMain = {},
                    onNavigateToForgot = { nav.navigate("forgot") }
                )
            }
            composable("otp/{email}",
                arguments = listOf(navArgument("email") { type = NavType.StringType })
            ) {
                OtpScreen(
                    onVerified = {},
                    onChangeEmail = { nav.popBackStack("auth", false) }
                )
            }
            composable("forgot") {
                ForgotScreen(onBack = { nav.popBackStack() })
            }
        }

        composable("main_graph", content = appShellContent)
    }
}

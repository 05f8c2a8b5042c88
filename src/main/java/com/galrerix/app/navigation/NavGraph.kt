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
            AuthState.Authenticated -> nav.navigate(Routes.MAIN_GRAPH) {
                // Removing splash means back cannot return to it; launchSingleTop stops a second
                // copy when both effects navigate to the same route.
                popUpTo(Routes.SPLASH) { inclusive = true }; launchSingleTop = true
            }
            // Within the auth flow already (onboarding just finished), the flow stays as it is.
            AuthState.Unauthenticated,
            AuthState.Onboarding -> if (nav.currentDestination?.parent?.route != Routes.AUTH_GRAPH) nav.navigate(if (authState == AuthState.Onboarding) Routes.ONBOARDING else Routes.AUTH) {
                popUpTo(Routes.SPLASH) { inclusive = true }; launchSingleTop = true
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
            AuthState.Authenticated -> nav.navigate(Routes.MAIN_GRAPH) {
                popUpTo(0) { inclusive = true }; launchSingleTop = true
            }
            // Finishing onboarding opens auth itself before the flag is stored; opening it again
            // here would rebuild the screen and drop what was typed, or close forgot or OTP.
            AuthState.Unauthenticated -> if (nav.currentDestination?.parent?.route != Routes.AUTH_GRAPH) nav.navigate(Routes.AUTH) {
                popUpTo(0) { inclusive = true }; launchSingleTop = true
            }
            AuthState.Onboarding -> nav.navigate(Routes.ONBOARDING) {
                popUpTo(0) { inclusive = true }; launchSingleTop = true
            }
            AuthState.Loading -> Unit
        }
    }

    NavHost(
        navController = nav,
        startDestination = Routes.SPLASH,
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
    ) {
        composable(Routes.SPLASH) {
            SplashScreen {
                // Only flips the flag; navigation happens in the effects.
                splashFinished = true
                // LaunchedEffect above will navigate once authState is resolved
            }
        }

        // The graph is built once, usually while authState is still Loading, so its start is then
        // auth; the effects above open onboarding or auth by name, as the later effect does.
        val authStart = if (authState == AuthState.Onboarding) Routes.ONBOARDING else Routes.AUTH
        navigation(startDestination = authStart, route = Routes.AUTH_GRAPH) {
            composable(Routes.ONBOARDING) {
                // Popping onboarding inclusively keeps back from auth out of onboarding.
                OnboardingScreen({ nav.navigate(Routes.AUTH) { popUpTo(Routes.ONBOARDING) { inclusive = true } } })
            }
            composable(Routes.AUTH) {
                AuthScreen(
                    onNavigateToOtp  = { email -> nav.navigate(Routes.otp(email)) },
                    onNavigateToMain = {},
                    onNavigateToForgot = { nav.navigate(Routes.FORGOT) }
                )
            }
            composable(Routes.OTP,
                arguments = listOf(navArgument("email") { type = NavType.StringType })
            ) {
                OtpScreen(
                    onVerified = {},
                    onChangeEmail = { nav.popBackStack(Routes.AUTH, false) }
                )
            }
            composable(Routes.FORGOT) {
                ForgotScreen(onBack = { nav.popBackStack() })
            }
        }

        composable(Routes.MAIN_GRAPH, content = appShellContent)
    }
}

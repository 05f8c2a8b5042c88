/*
 * Application entry point that starts Hilt dependency injection for the app.
 */
package com.galrerix.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class GalreRixApp : Hilt_GalreRixApp()

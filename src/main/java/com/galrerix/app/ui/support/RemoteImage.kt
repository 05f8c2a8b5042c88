/*
 * Loads a remote picture without an image library: produceState starts a coroutine keyed on the
 * url, the download and decode run on the IO dispatcher, and assigning value recomposes the
 * caller.
 */
package com.galrerix.app.ui.support

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads and decodes the image at an http(s) [url] off the main thread. Null while loading, for
 * a missing or non-http url, or when the download or decoding fails.
 */
@Composable
internal fun rememberRemoteImage(url: String?): ImageBitmap? {
    // A new url restarts loading but does not reset the state, so the previous image stays until
    // the new result replaces it; nothing is cached between compositions.
    val image by produceState<ImageBitmap?>(null, url) {
        value = if (url.isNullOrBlank() || !url.startsWith("http")) null else withContext(Dispatchers.IO) {
            try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
            } catch (_: Exception) {
                null
            }
        }
    }
    return image
}

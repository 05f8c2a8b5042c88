/*
 * Draws the app's main action as a fixed-height yellow box holding either a label or a spinner,
 * both in DarkOnYellow so they read on the yellow fill.
 */
package com.galrerix.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrerix.app.ui.theme.DarkOnYellow
import com.galrerix.app.ui.theme.ShapeMD
import com.galrerix.app.ui.theme.appPalette

/**
 * Full-width brand-yellow action. While [loading] a spinner replaces the label and taps are
 * ignored; a disabled button is drawn at half opacity.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    val palette = appPalette()
    // alpha comes before clip and background, so the whole button, fill included, fades when
    // disabled. Loading alone does not dim it and only blocks clicks through enabled && !loading.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp)
            .alpha(if (enabled) 1f else 0.5f)
            .clip(ShapeMD)
            .background(palette.brandYellow)
            .clickable(enabled = enabled && !loading, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner sits inside the same fixed 54 dp box, so the button keeps its size when
        // loading starts or stops.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = DarkOnYellow,
                strokeWidth = 2.dp,
            )
        } else {
            Text(text, color = DarkOnYellow, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

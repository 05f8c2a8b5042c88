package com.galrerix.app.ui.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.galrerix.app.ui.theme.AppPalette

/**
 * Decoration content for the ban reason field: shows the optional-reason hint
 * while the reason is empty, then the inner text field.
 */
internal class BanReasonContent(
    private val palette: AppPalette,
    private val reason: MutableState<String>,
) {
    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
        // The hint acts as a placeholder: it appears only while the reason is empty and is emitted
        // before the inner field.
        if (reason.value.isEmpty()) {
            Text("سبب الحظر (اختياري)", color = palette.subtleText, fontSize = 13.sp)
        }
        inner()
    }
}

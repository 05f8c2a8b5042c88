package com.galrerix.app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import java.text.NumberFormat
import java.util.Locale

/**
 * العملة المختارة المُمرَّرة إلى شجرة الواجهة.
 * القيمة الافتراضية USD.
 */
val LocalCurrency: ProvidableCompositionLocal<CurrencyKind> = compositionLocalOf { CurrencyKind.USD }

/** ينسّق مبلغاً بالعملة الحالية المأخوذة من LocalCurrency. */
@Composable
fun formatMoney(value: Double): String = formatMoney(value, LocalCurrency.current)

/** ينسّق مبلغاً بعملة صريحة دون الاعتماد على الـ Composition. */
fun formatMoney(value: Double, currency: CurrencyKind): String = when (currency) {
    CurrencyKind.USD -> {
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        // حذف الكسور في المبالغ الصحيحة
        val isWholeNumber = value % 1.0 == 0.0
        // Setting the maximum to 0 also lowers the currency minimum of 2, so 12.0 gives "$12",
        // 12.5 gives "$12.50", and 12.999 still shows "$13.00".
        format.maximumFractionDigits = if (isWholeNumber) 0 else 2
        format.format(value)
    }
    CurrencyKind.SYP -> {
        // بدون كسور؛ فواصل الآلاف بتنسيق Locale.US، والرمز "ل.س" يلي الرقم.
        val format = NumberFormat.getNumberInstance(Locale.US)
        // Rounding is half-even by default: 2.5 formats as "2", 3.5 as "4".
        format.maximumFractionDigits = 0
        "${format.format(value)} \u0644.\u0633"
    }
}

package com.galrerix.app.ui.common

import java.util.Locale

/** نوع العملة مع رمزها ورمز العرض. */
enum class CurrencyKind(val code: String, val symbol: String) {
    USD("USD", "$"),
    SYP("SYP", "ل.س");          // الليرة السورية

    /**
     * Uppercasing with Locale.ROOT makes "syp" match whatever the device language is.
     */
    companion object {
        /** يحوّل النص الخام إلى الثابت، وUSD لأي قيمة غير "SYP". */
        fun fromRaw(raw: String): CurrencyKind =
            if (raw.uppercase(Locale.ROOT) == "SYP") SYP else USD
    }
}

package com.galrerix.app.ui.common

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

/**
 * يطبّق لغة التطبيق باستخدام AppCompatDelegate.
 */
object LocaleManager {

    /** يطبّق اللغة المعطاة بوسم اللغة على مستوى التطبيق. */
    fun applyLanguage(tag: String) {
        // Accepts comma-separated tags; AppCompat applies the change to every activity and may
        // recreate them.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
    }
}

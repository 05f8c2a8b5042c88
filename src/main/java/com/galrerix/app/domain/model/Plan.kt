/*
 * Models a priced plan with bilingual names, monthly and yearly prices, and optional usage limits.
 */
package com.galrerix.app.domain.model

data class Plan(val id: String, val nameAr: String, val nameEn: String,
    val priceMonthly: Double, val priceYearly: Double,
    val maxOrdersPerMonth: Int? = null, val maxProducts: Int? = null,
    val featuresAr: String? = null, val featuresEn: String? = null) {
    /**
     * Every language code except "ar" falls back to nameEn.
     */
    fun displayName(language: String) = if (language == "ar") nameAr else nameEn
}

/*
 * Converts user and plan DTOs into domain models by copying fields by name, with no validation or
 * reformatting; a user's nested plan is converted by the plan mapper.
 */
package com.galrerix.app.data.repository

import com.galrerix.app.data.remote.dto.PlanDto
import com.galrerix.app.data.remote.dto.UserDto
import com.galrerix.app.domain.model.Plan
import com.galrerix.app.domain.model.User

/**
 * A null plan stays null through the safe call, so users without a plan map cleanly.
 */
fun UserDto.toDomain(): User =
    User(
        id = id,
        name = name,
        email = email,
        phone = phone,
        storeName = storeName,
        avatarUrl = avatarUrl,
        language = language,
        currency = currency,
        theme = theme,
        emailVerified = emailVerified,
        isAdmin = isAdmin,
        planRenewsAt = planRenewsAt,
        plan = plan?.toDomain(),
    )

/**
 * Copies prices and limits unchanged, with no unit or currency conversion.
 */
fun PlanDto.toDomain(): Plan =
    Plan(
        id = id,
        nameAr = nameAr,
        nameEn = nameEn,
        priceMonthly = priceMonthly,
        priceYearly = priceYearly,
        maxOrdersPerMonth = maxOrdersPerMonth,
        maxProducts = maxProducts,
        featuresAr = featuresAr,
        featuresEn = featuresEn,
    )

package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The withdrawals field has no default, so a response without it fails to decode.
 */
@Serializable
data class WithdrawalsListResponse(val withdrawals: List<WithdrawalDto>)

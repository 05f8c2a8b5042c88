/*
 * Wraps one WithdrawalDto under a required "withdrawal" key for serialization.
 */
package com.galrerix.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WithdrawalEnvelope(val withdrawal: WithdrawalDto)

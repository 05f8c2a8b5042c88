package com.galrerix.app.data.repository

/**
 * Declaration order sets each ordinal, rising from SENDING to READ; reordering changes enum
 * comparisons.
 */
enum class SupportMessageStatus {
    SENDING,
    SENT,
    DELIVERED,
    READ,
}

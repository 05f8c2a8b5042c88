package com.galrerix.app.data.repository

/**
 * Declaration order sets each ordinal, rising from SENDING to READ; reordering changes enum
 * comparisons. FAILED, a send the server never took, comes after them.
 */
enum class SupportMessageStatus {
    SENDING,
    SENT,
    DELIVERED,
    READ,
    FAILED,
}

/*
 * Possible states of a purchase request, from idle through reward or failure.
 */
package com.selrivio.inappmarket.data.entity

enum class PurchaseRequestState {
    NONE,
    IN_PROCESS,
    REWARD_EARNED,
    FAILED,
    FINISHED,
}

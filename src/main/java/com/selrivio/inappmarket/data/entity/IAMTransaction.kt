/*
 * Holds one transaction record with mutable fields. Its state and type are kept as integer ids,
 * and the accessor methods convert them to and from the IAMTransactionState and IAMTransactionType
 * enums. The full constructor sets every field, while the no-argument one leaves the defaults
 * declared below.
 */
package com.selrivio.inappmarket.data.entity

class IAMTransaction {
    var upSyncPending: Boolean = false

    // orderId can be null
    var orderId: String? = null
    var productId = ""
    var token = ""

    var quantity: Long = 0

    // stored as the id of an IAMTransactionState
    private var transactionState = IAMTransactionState.UNSPECIFIED_STATE.id()

    // stored as the id of an IAMTransactionType
    private var transactionType = IAMTransactionType.PURCHASE.id()
    var isRecurringHolding = false
    var recurringHoldingId: Int = 0

    var transactionTime: Long = 0

    var lastModificationTime: Long = 0

    var sdkVersion: Int = 0
    var appVersion: Int = 0

    /**
     * Both enum arguments are stored by id, so REDEEM is kept as 2. lastModificationTime defaults
     * to transactionTime, and sdkVersion defaults to 110.
     */
    constructor(
        orderId: String?,
        productId: String,
        token: String,
        quantity: Long = 0,
        isRecurringHolding: Boolean = false,
        recurringHoldingId: Int = 0,
        transactionType: IAMTransactionType,
        transactionState: IAMTransactionState,
        transactionTime: Long,
        lastModificationTime: Long = transactionTime,
        sdkVersion: Int = 110,
        appVersion: Int
    ) {
        this.orderId = orderId
        this.productId = productId
        this.token = token
        this.quantity = quantity
        this.isRecurringHolding = isRecurringHolding
        this.recurringHoldingId = recurringHoldingId
        this.transactionType = transactionType.id()
        this.transactionState = transactionState.id()
        this.transactionTime = transactionTime
        this.lastModificationTime = lastModificationTime
        this.sdkVersion = sdkVersion
        this.appVersion = appVersion
    }

    /**
     * Leaves the declared defaults: empty productId and token, state UNSPECIFIED_STATE (id 3) and
     * type PURCHASE (id 1).
     */
    constructor()

    fun transactionState(): IAMTransactionState {
        // valueOf returns null for an id with no matching state, and the !! then throws a
        // NullPointerException.
        return IAMTransactionState.valueOf(transactionState)!!
    }

    fun transactionState(transactionState: IAMTransactionState) {
        this.transactionState = transactionState.id()
    }

    fun transactionType(): IAMTransactionType {
        // Like transactionState(), any id other than 1 or 2 makes the !! throw.
        return IAMTransactionType.valueOf(transactionType)!!
    }

}

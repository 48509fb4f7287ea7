/*
 * Purchase record that Firestore maps to and from a document. The state is stored as a numeric id,
 * and the pending-upload flag is never written to the document.
 */
package com.selrivio.inappmarket.data.entity

import com.google.firebase.firestore.Exclude

class IAMPurchase {
    var orderId: String? = null
    var productId = ""
    var purchaseToken = ""
    var quantity = 0L
    var tCount = 0
    // Purchase state as its numeric id
    fun getPurchaseState(): Int = purchaseState.id()
    /**
     * If IAMPurchaseState.valueOf returns null for the given id, the !! throws
     * NullPointerException.
     */
    fun setPurchaseState(id: Int) {
        purchaseState = IAMPurchaseState.valueOf(id)!!
    }

    /**
     * Firestore skips this property, so the enum is persisted only through the Int accessors
     * above.
     */
    @get:Exclude
    @set:Exclude
    var purchaseState = IAMPurchaseState.UNSPECIFIED_STATE
    var purchaseTime: Long = 0
    var lastModificationTime: Long = 0
    @get:Exclude
    @set:Exclude
    var upSyncPending = false

    /**
     * The no-argument constructor lets Firestore create the object before it sets the fields.
     */
    constructor() {}
    constructor(
        orderId: String?, productId: String, purchaseToken: String, quantity: Long,
        tCount: Int, purchaseState: IAMPurchaseState, purchaseTime: Long, lastModificationTime: Long
    ) {
        this.orderId = orderId
        this.productId = productId
        this.purchaseToken = purchaseToken
        this.quantity = quantity
        this.tCount = tCount
        this.purchaseState = purchaseState
        this.purchaseTime = purchaseTime
        this.lastModificationTime = lastModificationTime
    }
}

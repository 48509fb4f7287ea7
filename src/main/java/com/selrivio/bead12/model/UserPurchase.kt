/*
 * Records a purchase, with a default for every field so the JVM class also gets a no-argument
 * constructor. The upSyncPending backing field carries Firebase's Exclude annotation.
 */
package com.selrivio.bead12.model

import com.google.firebase.database.Exclude

class UserPurchase(
    var skuId: String = "",
    var orderId: String = "",
    var userId: String? = null,
    var purchaseToken: String = "",
    var purchaseTime: Long = 0L,
    var purchaseState: Int = 0,
    var isAcknowledged: Boolean = false,
    var autoRenewing: Boolean = false,
    var productUnit: Long = 0L,
    @field:Exclude
    var upSyncPending: Boolean = false
)

/*
 * Holds a user's wallet: product balances keyed by product type id, a status, and a local flag
 * marking a pending upload. The no-argument constructor and mutable properties let Firestore's
 * object mapper build it. @Exclude keeps the helper accessors out of the stored document, and the
 * JvmName pair stores the status as its int id under walletStatus.
 */
package com.selrivio.inappmarket.data.entity

import com.google.firebase.firestore.Exclude

class IAMUserWallet {

    var walletId: String = ""
    var userId: String? = null
    /**
     * The keys are IAMProductType.id() converted to a string, and the values are balances.
     */
    var productQuantities = HashMap<String, Long>()
    private var walletStatus: IAMUserWalletStatus = IAMUserWalletStatus.ACTIVE
    private var upSyncPending: Boolean = false

    constructor()

    constructor(
        walletId: String,
        userId: String?,
        productQuantities: HashMap<String, Long>,
        walletStatus: IAMUserWalletStatus,
        upSyncPending: Boolean
    ) {
        // The caller's map is stored by reference, not copied.
        this.walletId = walletId
        this.userId = userId
        this.productQuantities = productQuantities
        this.walletStatus = walletStatus
        this.upSyncPending = upSyncPending
    }

    @Exclude
    fun addProductQuantity(productType: IAMProductType, quantity: Long) {
        // This reads the current balance and writes back the sum. Adding 3 to an absent key stores
        // 3, and a negative quantity lowers the balance.
        productQuantities[productType.id().toString()] =
            (getProductQuantity(productType) + quantity)
    }

    @Exclude
    fun getProductQuantity(productType: IAMProductType): Long {
        // A product with no entry reads as 0.
        return productQuantities[productType.id().toString()] ?: 0
    }

    @Exclude
    fun getUpSyncPending(): Boolean {
        return upSyncPending
    }

    @Exclude
    fun setUpSyncPending(upSyncPending: Boolean) {
        this.upSyncPending = upSyncPending
    }

    // Serialized as the numeric status id under "walletStatus"
    @JvmName("getWalletStatus")
    fun getWalletStatusId(): Int {
        return walletStatus.id()
    }

    @Exclude
    fun getWalletStatus(): IAMUserWalletStatus {
        return walletStatus
    }

    @Exclude
    fun setWalletStatus(status: IAMUserWalletStatus) {
        this.walletStatus = status
    }

    @JvmName("setWalletStatus")
    fun setWalletStatusId(statusId: Int) {
        // Any id that IAMUserWalletStatus does not know, such as 3, makes the !! throw a
        // NullPointerException.
        walletStatus = IAMUserWalletStatus.valueOf(statusId)!!
    }
}

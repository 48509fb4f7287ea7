/*
 * Adapts the in-app market SDK's callback interface onto the SelriVio SDK. Server time, inventory
 * lookups and exception logging are passed straight through; only the server-time callback is
 * wrapped to fit the other interface.
 */
package com.selrivio.bead12

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.IAMClientCallback
import com.selrivio.inappmarket.data.entity.IAMInventoryItem
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMServerTimeCallback
import com.selrivio.sdk.callback.ServerTimeCallback

/**
 * The game's answers to the in-app market SDK: server time from the SelriVio SDK, inventory items
 * and exception reporting from the game's ClientCallback.
 */
internal class GameIAMClientCallback : IAMClientCallback {

    /**
     * Returns the SDK's serverTime() value directly, with no callback involved.
     */
    override fun savedServerTime(): Long = SelriVioSDK.getInstance().serverTime()

    override fun fetchServerTime(callback: IAMServerTimeCallback) {
        // Success passes the time through unchanged; onFailed maps to onFail, with no detail.
        SelriVioSDK.getInstance().serverTime(object : ServerTimeCallback {
            override fun onSuccess(serverTime: Long) {
                callback.onSuccess(serverTime)
            }

            override fun onFailed() {
                callback.onFail()
            }
        })
    }

    override fun supportedInventoryItemList(productType: IAMProductType): List<IAMInventoryItem> =
        SelriVioSDK.getInstance().getClientCallback().supportedInventoryItemList(productType)

    /**
     * May be null when the game has no item with that id and type.
     */
    override fun inventoryItem(productId: String, productType: IAMProductType): IAMInventoryItem? =
        SelriVioSDK.getInstance().getClientCallback().inventoryItem(productId, productType)

    override fun logException(tag: String, e: Exception) {
        SelriVioSDK.getInstance().getClientCallback().logException(tag, e)
    }
}

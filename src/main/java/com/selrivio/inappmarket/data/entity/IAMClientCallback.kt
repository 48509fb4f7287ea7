package com.selrivio.inappmarket.data.entity
import com.selrivio.sdk.entity.SDKTheme

interface IAMClientCallback {
    /**
     * Returns the server time that was last saved.
     * */
    fun savedServerTime(): Long
    /**
     * Fetches the server time and reports it through the callback.
     * */
    fun fetchServerTime(callback: IAMServerTimeCallback)
    /**
     * Returns the inventory items the host app offers for one product type.
     */
    fun supportedInventoryItemList(productType: IAMProductType): List<IAMInventoryItem>
    /**
     * Returns null when the host app has no item matching this product id and type.
     */
    fun inventoryItem(productId: String, productType: IAMProductType): IAMInventoryItem?
    fun sdkTheme(): SDKTheme? = null
    /**
     * Receives exceptions so the host app can record them.
     */
    fun logException(tag: String, e: Exception)
}

package com.selrivio.inappmarket.gameplay

import android.app.Activity
import android.view.ViewGroup
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback

/** Store and gem operations used by the gameplay layer; [RealIamGameplayApi] delegates them to the core runtime. */
interface IamGameplayApi {
    /**
     * Hint and undo are the products the gameplay layer spends gems on.
     */
    fun hintProduct(): IAMProduct?

    fun undoProduct(): IAMProduct?

    fun availableGems(): Long

    fun availableGemsFormattedValue(): String

    fun isRemoveAdsPurchased(): Boolean

    /**
     * The amount taken depends on the product type, not on a count passed by the caller.
     */
    fun consumeGems(productType: IAMProductType)

    /**
     * The Boolean return tells the caller whether the request view was shown.
     */
    fun showWatchAdRequestView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
    ): Boolean
}

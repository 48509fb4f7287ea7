/*
 * Forwards every gameplay store and gem call unchanged to the core runtime singleton, fetched with
 * getInstance() on each call. Values such as the gem count, its formatted text and the remove-ads
 * state are therefore read when called and never cached here.
 */
package com.selrivio.inappmarket.gameplay

import android.app.Activity
import android.view.ViewGroup
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.SelriVioSDK

/** Delegates to [SelriVioSDK] — see [IamGameplayApi]. */
object RealIamGameplayApi : IamGameplayApi {
    override fun hintProduct(): IAMProduct? = SelriVioSDK.getInstance().hintProduct()

    override fun undoProduct(): IAMProduct? = SelriVioSDK.getInstance().undoProduct()

    override fun availableGems(): Long = SelriVioSDK.getInstance().getAvailableGems()

    override fun availableGemsFormattedValue(): String = SelriVioSDK.getInstance().getAvailableGemsFormattedValue()

    override fun isRemoveAdsPurchased(): Boolean = SelriVioSDK.getInstance().isRemoveAdsPurchased()

    /**
     * Only the product type is passed along; no gem amount is worked out in this object.
     */
    override fun consumeGems(productType: IAMProductType) = SelriVioSDK.getInstance().consumeGems(productType)

    override fun showWatchAdRequestView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
    ): Boolean = SelriVioSDK.getInstance().showWatchAdRequestView(activity, rootView, callback, source)
}

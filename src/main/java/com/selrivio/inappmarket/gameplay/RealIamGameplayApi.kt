package com.selrivio.inappmarket.gameplay

import android.app.Activity
import android.view.ViewGroup
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import unnamed.SelriVioCore

/** Delegates to [SelriVioCore] — see [IamGameplayApi]. */
object RealIamGameplayApi : IamGameplayApi {
    /**
     * getInstance is looked up on each call, so every method reads the core's current state and
     * nothing is cached here.
     */
    override fun hintProduct(): IAMProduct = SelriVioCore.getInstance().hintProduct()

    override fun undoProduct(): IAMProduct = SelriVioCore.getInstance().undoProduct()

    /**
     * Raw count; use availableGemsFormattedValue for display text.
     */
    override fun availableGems(): Long = SelriVioCore.getInstance().availableGems

    override fun availableGemsFormattedValue(): String = SelriVioCore.getInstance().availableGemsFormattedValue

    override fun isRemoveAdsPurchased(): Boolean = SelriVioCore.getInstance().isRemoveAdsPurchased()

    override fun consumeGems(productType: IAMProductType) = SelriVioCore.getInstance().consumeGems(productType)

    override fun showWatchAdRequestView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
    ): Boolean = SelriVioCore.getInstance().showWatchAdRequestView(activity, rootView, callback, source)
}

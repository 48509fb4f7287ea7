/*
 * Routes each ad operation to the ads runtime singleton, which is looked up again on every call.
 * Load, readiness and show calls pass their arguments straight through. The listener methods reach
 * into the interstitial holder and set or clear one listener on the holder and on its primary and
 * secondary units together, so all three stay in step.
 */
package com.selrivio.inappmarket.gameplay

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import unnamed.AdManager
import unnamed.AdSpot
import unnamed.InterstitialAdUnit
import unnamed.InterstitialListener

/** Delegates to [AdManager] — see [AdManagerApi]. */
object RealAdManager : AdManagerApi {
    /**
     * A computed getter rather than a stored field, so each call asks getInstance() again instead
     * of keeping a reference.
     */
    private val manager: AdManager
        get() = AdManager.getInstance()

    override fun loadInterstitialAd(context: Context) = manager.loadInterstitialAds(context)

    override fun loadRewardAd(context: Context) = manager.loadRewardedAds(context)

    override fun loadBannerAd(
        activity: Activity,
        adContainer: ViewGroup,
    ) = manager.loadBannerAd(activity, adContainer)

    override fun isInterstitialLoaded(adSpot: AdSpot): Boolean = manager.isInterstitialLoaded(adSpot)

    override fun showInterstitial(
        activity: Activity,
        adSpot: AdSpot,
        source: String,
    ) = manager.showInterstitial(activity, adSpot, source)

    override fun addInterstitialListener(listener: InterstitialListener) {
        // When the holder is null, nothing is assigned and the listener is dropped; a null primary
        // or secondary unit is skipped by the nullable cast.
        manager.interstitials?.apply {
            this.listener = listener
            (primary as InterstitialAdUnit?)?.listener = listener
            (secondary as InterstitialAdUnit?)?.listener = listener
        }
    }

    override fun clearInterstitialListener() {
        manager.interstitials?.apply {
            listener = null
            (primary as InterstitialAdUnit?)?.listener = null
            (secondary as InterstitialAdUnit?)?.listener = null
        }
    }
}

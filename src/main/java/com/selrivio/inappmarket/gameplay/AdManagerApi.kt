package com.selrivio.inappmarket.gameplay

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import unnamed.AdSpot
import unnamed.InterstitialListener

/** Ad operations used by the gameplay layer; [RealAdManager] delegates them to the ads runtime. */
interface AdManagerApi {
    /**
     * Each load call only starts loading; whether an interstitial is ready is checked per spot
     * through isInterstitialLoaded.
     */
    fun loadInterstitialAd(context: Context)

    fun loadRewardAd(context: Context)

    fun loadBannerAd(
        activity: Activity,
        adContainer: ViewGroup,
    )

    fun isInterstitialLoaded(adSpot: AdSpot): Boolean

    fun showInterstitial(
        activity: Activity,
        adSpot: AdSpot,
        source: String,
    )

    /**
     * One listener at a time; a later call replaces the one set before.
     */
    fun addInterstitialListener(listener: InterstitialListener)

    fun clearInterstitialListener()
}

/*
 * Provides the ad and store host behaviour shared by the game's screens on top of
 * GameRootActivity. A guest who picks a product that needs a permanent account is sent to the
 * SDK's sign-in screen.
 */
package com.selrivio.bead12.view.activity

import android.content.Intent
import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.ui.navigation.SdkRoutes
import com.selrivio.sdk.client.league.SdkNavHostActivity
import unnamed.AdHost

/**
 * Base of the game's screens. Each screen still names its popup container, ad loader view, popup
 * hiding and whether an app open ad may cover it (GameRootActivity's abstract members); the
 * defaults here suit a screen without a reward button: full-screen ads are preloaded with the
 * banner, and a dismissed ad needs no follow-up.
 */
abstract class BaseActivity : GameRootActivity(), AdHost {

    /**
     * Returning true asks the ad host to load interstitials early, so one can already be ready
     * when a screen asks for it.
     */
    override fun shouldPreloadFullScreenAds(): Boolean = true

    /** No reward button by default, so there is nothing to refresh. */
    override fun rewardAdStateChanged(ready: Boolean) = Unit

    override fun onAdDismissed() = Unit

    /**
     * A store product that needs a signed-in (permanent) player was chosen by a guest: opens the
     * SDK's sign-in screen.
     */
    override fun notPermanentUser(product: IAMProduct) {
        // The "start_route" extra tells the SDK's navigation host which screen to open first. This
        // screen is not finished, so it stays below the sign-in screen in the back stack.
        startActivity(
            Intent(this, SdkNavHostActivity::class.java).putExtra("start_route", SdkRoutes.SIGN_IN)
        )
    }
}

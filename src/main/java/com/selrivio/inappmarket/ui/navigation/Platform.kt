package com.selrivio.inappmarket.ui.navigation

import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.sdk.entity.MatchRoom

/**
 * Delegate for platform-level actions: dismissing the host UI, delegating wrapper flows to the app,
 * cross-feature navigation, and wrapper-layer actions (toasts, IAM, no-network, etc.).
 */
interface Platform {
    /**
     * source carries the caller's analytics tag, as BaseScreen passes analyticsSource here through
     * popBackStackOrExit.
     */
    fun onExit(source: String)
    fun finishWithResult(result: ScreenResult)
    fun startOnlineGame(result: ScreenResult)
    fun onPlayNow(leagueType: LeagueType)
    fun signIn()
    fun requestGoogleSignIn()
    fun requestGuestLogin()
    /**
     * Returns whether the network is available; when it is not, the popup for actionType is
     * expected to be shown instead.
     */
    fun requireNetworkOrShowPopup(actionType: NoNetworkPopupView.NetworkRequiredActionType): Boolean
    fun showNoNetworkPopup(actionType: NoNetworkPopupView.NetworkRequiredActionType)
    fun requestGameVariantSelection(requestCode: Int): Boolean
    /**
     * Passing null clears the handler, so a screen leaving should reset it to avoid callbacks into
     * disposed UI.
     */
    fun setSignInResultHandler(handler: ((Boolean) -> Unit)?)
    fun openInAppMarket(productType: IAMProductType, source: String, onIamClose: () -> Unit)
    fun showAvatarPurchase(productId: String, source: String, onIamClose: () -> Unit)
    /**
     * Receives the drawable id from BaseScreen, including the default 3 unless a screen overrides
     * it.
     */
    fun setScreenBackground(composeDrawableId: Int)
    fun openOfflineStats()
    fun showToastMessage(message: String, longDuration: Boolean = false)
    fun cacheMatchRoom(matchRoom: MatchRoom?)
    fun setProfileLoaderBlocksBack(blocked: Boolean)
    /** Sets the handler that reloads the profile after sign-in while the host is visible. */
    fun setProfileReloadAfterSignInWhileHostVisible(handler: (() -> Unit)?)
    fun onLegacyAutoRevealRequested(userBadge: UserBadge)
    fun shareOnWhatsApp(text: String)
    fun shareOnOtherChannels(text: String)
}

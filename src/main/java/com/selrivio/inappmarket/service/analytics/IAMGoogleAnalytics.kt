/*
 * Turns analytics requests into calls on the client callback taken from the core runtime, so the
 * host app decides where events and user properties go. Events take two shapes: a
 * category/action/label tuple routed through forward, and a flat parameter map sent by
 * sendAdEvent. Ad revenue has its own call, and user properties go through forwardProperty as
 * string pairs. Every send wraps the lookup and the call in try/catch and logs any exception
 * instead of rethrowing it. The nested objects only hold name constants.
 */
package com.selrivio.inappmarket.service.analytics

import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.SelriVioSDK

object IAMGoogleAnalytics {
    /**
     * Shared path for the tuple-shaped events; clarityName defaults to an empty string so
     * sendCustomEvent, sendEvent and sendTracker can leave it out.
     */
    private fun forward(
        eventName: String,
        category: String,
        action: String,
        label: String,
        clarityName: String = "",
    ) {
        try {
            // The callback is fetched on each send, so an event goes to whichever callback the
            // runtime holds at that moment.
            SelriVioSDK.getInstance().getClientCallback().onAnalyticsEvent(eventName, category, action, label, clarityName)
        } catch (e: Exception) {
            IAMLoggingHelper.logException("IAMGoogleAnalytics", e)
        }
    }

    /** Sets a user property through the client callback. */
    private fun forwardProperty(
        key: String,
        value: String,
    ) {
        try {
            SelriVioSDK.getInstance().getClientCallback().onAnalyticsUserProperty(key, value)
        } catch (e: Exception) {
            IAMLoggingHelper.logException("IAMGoogleAnalytics", e)
        }
    }

    /** Forwards an event with a flat parameter map to the client callback. */
    fun sendAdEvent(
        event: String,
        params: Map<String, String>,
        clarity: String = "",
    ) {
        try {
            SelriVioSDK.getInstance().getClientCallback().onAnalyticsEvent(event, params, clarity)
        } catch (e: Exception) {
            IAMLoggingHelper.logException("IAMGoogleAnalytics", e)
        }
    }

    /**
     * The value stays in micros as a Long, so 0.0125 in currency units arrives as 12500, passed on
     * with its currency code and precision unconverted.
     */
    fun sendAdRevenue(
        adFormat: String,
        adSource: String,
        valueMicros: Long,
        currencyCode: String,
        precision: String,
    ) {
        try {
            SelriVioSDK.getInstance()
                .getClientCallback().onAdRevenue(adFormat, adSource, valueMicros, currencyCode, precision)
        } catch (e: Exception) {
            IAMLoggingHelper.logException("IAMGoogleAnalytics", e)
        }
    }

    /**
     * The only tuple sender here that passes a caller-supplied clarity name through.
     */
    fun sendAdStep(
        event: String,
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
        clarityName: String,
    ) = forward(event, eventCategory, eventAction, eventLabel, clarityName)

    fun sendCustomEvent(
        event: String,
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
    ) = forward(event, eventCategory, eventAction, eventLabel)

    /**
     * Logs locally before sending, then reuses the label as the event name: ("Store", "Open",
     * "gems") logs "Open gems" under the tag Store and sends the event "gems".
     */
    fun sendEvent(
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
    ) {
        IAMLoggingHelper.log(eventCategory, "$eventAction $eventLabel")
        forward(eventLabel, eventCategory, eventAction, eventLabel)
    }

    /**
     * Category and action are sent as empty strings, and the label also serves as the event name.
     */
    fun sendTracker(eventLabel: String) = forward(eventLabel, "", "", eventLabel)

    /**
     * Property values are sent as text: a session count of 3 becomes "3" and a Boolean becomes
     * "true" or "false".
     */
    fun setContinuesSessionWithoutNetworkProperty(sessionCount: Int) =
        forwardProperty("cont_session_no_network", sessionCount.toString())

    fun setGemsQuantityProperties(availableGems: Long) = forwardProperty("GEMS", availableGems.toString())

    fun setInterstitialAdLoadCountProperty(adLoadCount: Int) =
        forwardProperty("intad_load_count", adLoadCount.toString())

    fun setInterstitialAdLoadFailedNoNetworkCountProperty(adLoadFailedCount: Int) =
        forwardProperty("intad_load_nfailed_count", adLoadFailedCount.toString())

    fun setInterstitialAdLoadFailedOtherCountProperty(adLoadFailedCount: Int) =
        forwardProperty("intad_load_ofailed_count", adLoadFailedCount.toString())

    fun setRemoveAdsProperty(isRemovedAds: Boolean) =
        forwardProperty("REMOVE_ADS_PRODUCT", isRemovedAds.toString())

    /**
     * Event-name strings for callers, with nested objects listing state values; nothing in this
     * object refers to them.
     */
    object AnalyticsEvents {
        const val BANNER = "AM_Banner"
        const val INTERSTITIAL = "AM_Interstitial"
        const val REWARDED = "AM_Rewarded"
        const val APP_OPEN = "AM_AppOpen"
        const val NATIVE = "AM_Native"
        const val CONSENT = "AM_Consent"
        const val ADMOB = "AM_Admob"
        const val IN_APP_REVIEW = "InAppReview"
        const val PROFILE = "Profile"
        const val PUSH_NOTIFICATION = "PushNotification"
        const val PLAY_GAMES = "PlayGames"
        const val PRODUCT_PICKER = "ProductPicker"

        const val PLAYER_NAME_REPAIR = "PlayerNameRepair"

        const val PLAY_ONLINE_INVITATION = "PlayOnlineInvitation"

        const val SETTINGS = "Settings"

        object PushNotificationState {
            const val TYPED = "Typed"
            const val UNTYPED = "Untyped"
            const val DEEPLINK = "Deeplink"
        }

        object PlayOnlineInvitationState {
            const val NOTIFICATION_POSTED = "NotificationPosted"
            const val IGNORED = "Ignored"
            const val ACCEPTED = "Accepted"
            const val DISMISSED = "Dismissed"
            const val SHOWN = "Shown"
            const val RECEIVED = "Received"
            const val CLIENT_DECLINED = "ClientDeclined"
            const val SCREEN_OPTED_OUT = "ScreenOptedOut"
            const val APP_BACKGROUNDED = "AppBackgrounded"
        }
    }

    /**
     * Key names for event parameters.
     */
    object AnalyticsParams {
        const val CATEGORY = "Category"
        const val ACTION = "Action"
        const val LABEL = "Label"
        const val STATE = "State"
        const val EXTRA_DATA = "extra_data"
    }
}

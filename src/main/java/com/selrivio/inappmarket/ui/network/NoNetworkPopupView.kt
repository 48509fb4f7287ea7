/*
 * Backs a popup shown when an action needs a network connection; subclasses provide the layout.
 * Call init first, because it stores the action type and close callback that every later method
 * reads, and it logs a "Shown" analytics event. The popup closes in one of three ways: the user
 * dismisses it, the host resumes while connected, or connectivity is reported after the user opens
 * system network settings. Each way cancels the "NoNetworkPopup" network-available registration,
 * logs a close or connected event tagged with the action key, and then calls the callback's
 * onClose.
 */
package com.selrivio.inappmarket.ui.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet

import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.store.custom.IAMBackHandleView
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.entity.ScreenId

import com.selrivio.SelriVioSDK

abstract class NoNetworkPopupView(context: Context, attrs: AttributeSet?) :
    IAMBackHandleView(context, attrs) {
    /**
     * The host implements this to remove the popup; onClose is called from both the dismiss path
     * and the connected path.
     */
    interface NoNetworkPopupCallback {
        fun onClose()
    }

    /**
     * Each constant's key is appended to the popup's analytics event names; for example,
     * STORE_VIEW produces "NetworkActionPopup_Shown_storeView".
     */
    enum class NetworkRequiredActionType {
        HOME_NETWORK_POPUP {
            override fun actionKey(): String = "HNPop"
        },
        ONLINE_QUICK_GAME_CLICK {
            override fun actionKey(): String = "quickGameC"
        },
        PLAY_WITH_FRIENDS_CLICK {
            override fun actionKey(): String = "playFriendsC"
        },
        LEADERBOARD_CLICK {
            override fun actionKey(): String = "leaderboardC"
        },
        INVITATION_CLICK {
            override fun actionKey(): String = "inviC"
        },
        SINGIN_CLICK {
            override fun actionKey(): String = "signinC"
        },
        EDIT_PROFILE_CLICK {
            override fun actionKey(): String = "editProfileC"
        },
        SIGN_OUT_CLICK {
            override fun actionKey(): String = "signOutC"
        },
        DELETE_ACCOUNT_CLICK {
            override fun actionKey(): String = "delAccountC"
        },
        INVITATION_DEEPLINK {
            override fun actionKey(): String = "inviD"
        },
        JOIN_ROOM_DEEPLINK {
            override fun actionKey(): String = "jRoomD"
        },
        ONLINE_MATCH_RESULT {
            override fun actionKey(): String = "oMatchRC"
        },
        REMOVE_ADS_CLICK {
            override fun actionKey(): String = "rAdsC"
        },
        STORE_VIEW {
            override fun actionKey(): String = "storeView"
        },
        UNDO {
            override fun actionKey(): String = "undo"
        },
        HINT {
            override fun actionKey(): String = "hint"
        },
        BLAST {
            override fun actionKey(): String = "blast"
        };

        abstract fun actionKey(): String
        companion object {
            /**
             * Several leaderboard and league screens share LEADERBOARD_CLICK, and CREATE_ROOM and
             * SOCIAL_SCREEN share PLAY_WITH_FRIENDS_CLICK. Any screen not listed falls back to
             * HOME_NETWORK_POPUP.
             */
            fun forScreenId(screenId: ScreenId): NetworkRequiredActionType = when (screenId) {
                ScreenId.ONLINE_QUICK_GAME -> ONLINE_QUICK_GAME_CLICK
                ScreenId.CREATE_ROOM, ScreenId.SOCIAL_SCREEN -> PLAY_WITH_FRIENDS_CLICK
                ScreenId.JOIN_ROOM -> JOIN_ROOM_DEEPLINK
                ScreenId.INVITATION_INBOX -> INVITATION_CLICK
                ScreenId.LEADERBOARD,
                ScreenId.WEEKLY_LEAGUE,
                ScreenId.MONTHLY_LEAGUE,
                ScreenId.MONTHLY_PAST_LEAGUE,
                ScreenId.WEEKLY_PAST_LEAGUE -> LEADERBOARD_CLICK
                ScreenId.ONLINE_MATCH_RESULTS -> ONLINE_MATCH_RESULT
                ScreenId.SIGN_IN -> SINGIN_CLICK
                else -> HOME_NETWORK_POPUP
            }
        }
    }


    /**
     * The theme is read once from the SDK singleton when the view is constructed, so later theme
     * changes reach this field only if it is reassigned.
     */
    internal var selectedTheme: SDKTheme = SelriVioSDK.getInstance().sdkTheme()
    internal lateinit var callback: NoNetworkPopupCallback
    /**
     * This is set only by init; the close and connected paths read it, so reaching them before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var actionType: NetworkRequiredActionType

    fun init(actionType: NetworkRequiredActionType, callback: NoNetworkPopupCallback) {
        this.actionType = actionType
        this.callback = callback

        // The category, action and label all carry this same action-specific string.
        val actionKey = "NetworkActionPopup_Shown_${actionType.actionKey()}"
        IAMGoogleAnalytics.sendCustomEvent(
            event = "NetworkActionPopup_Shown",
            eventCategory = actionKey,
            eventAction = actionKey,
            eventLabel = actionKey
        )
    }

    /**
     * This is the close path taken once connectivity is detected; unlike dismiss, its label is the
     * bare event name rather than the action-specific key.
     */
    private fun handleNetworkConnected() {
        // Cancelling this registration stops a pending network-available hook under this tag from
        // firing after the popup has closed.
        NetworkManager.cancelOnNetworkAvailable("NoNetworkPopup")
        val actionKey = "NetworkActionPopup_Connected_${actionType.actionKey()}"
        IAMGoogleAnalytics.sendCustomEvent(
            event = "NetworkActionPopup_Connected",
            eventCategory = actionKey,
            eventAction = actionKey,
            eventLabel = "NetworkActionPopup_Connected"
        )
        callback.onClose()
    }

    internal fun dismissNoNetworkPopup() {
        NetworkManager.cancelOnNetworkAvailable("NoNetworkPopup")
        val actionKey = "NetworkActionPopup_Close_${actionType.actionKey()}"
        IAMGoogleAnalytics.sendCustomEvent(
            event = "NetworkActionPopup_Close",
            eventCategory = actionKey,
            eventAction = actionKey,
            eventLabel = actionKey
        )
        callback.onClose()
    }

    /**
     * The host calls this when it resumes, for example after returning from settings. Posting to
     * the main looper runs the close as a later main-thread message, not inside the caller's
     * resume work.
     */
    fun onResume(){
        if(NetworkManager.isConnected()){
            Handler(Looper.getMainLooper()).post { handleNetworkConnected() }
        }
    }

    /**
     * Opens system network settings through NetworkManager and reacts only when the state callback
     * reports connected as true.
     */
    internal fun onEnableNetworkClick(){
        NetworkManager.openNetworkSetting(context, object :
            NetworkManager.NetworkStateCallback {
            override fun onStateChanged(connected: Boolean) {
                if (connected) {
                    // This event is sent before the attachment check, so it is logged even when
                    // the popup is no longer on screen.
                    IAMGoogleAnalytics.sendCustomEvent(
                        "NetworkConnected_Receiver",
                        "NetworkConnected_Receiver",
                        "NetworkConnected_Receiver",
                        "NetworkConnected_Receiver"
                    )
                     // Posting runs the close on the main thread whatever thread reports the
                     // change. The attachment check skips the close if the view has already left
                     // its window.
                     Handler(Looper.getMainLooper()).post {
                         if (this@NoNetworkPopupView.isAttachedToWindow) this@NoNetworkPopupView.handleNetworkConnected()
                     }
                }
            }
        })
    }



}

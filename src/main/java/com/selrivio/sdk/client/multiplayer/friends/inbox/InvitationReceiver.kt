/*
 * Keeps at most one registered callback, plus a wrapper around it that posts each invitation to
 * the main looper. Registering replaces the previous screen's callback. Both fields are volatile,
 * so a push thread reading getInvitationCallback sees the latest registration.
 */
package com.selrivio.sdk.client.multiplayer.friends.inbox

import android.os.Handler
import android.os.Looper
import com.selrivio.sdk.entity.PushNotification

/**
 * Hands invitations that arrive by push (SDKFirebaseMessagingService) to the screen in the
 * foreground. A screen registers its callback on resume and unregisters it on pause; with none
 * registered, [getInvitationCallback] is null and the push posts a notification instead. Delivery
 * is moved to the main thread, since the screen answers with UI.
 */
class InvitationReceiver {
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var registered: InvitationCallback? = null

    @Volatile
    private var delivering: InvitationCallback? = null

    fun getInvitationCallback(): InvitationCallback? = delivering

    fun registerInvitationCallback(callback: InvitationCallback) {
        registered = callback
        // Push delivery gets this wrapper, never the screen's callback itself.
        delivering = InvitationCallback { notification: PushNotification ->
            mainHandler.post { callback.onInvitationReceived(notification) }
        }
    }

    /** Only the callback now registered is removed, so a late pause cannot drop a newer screen's. */
    fun unregisterInvitationCallback(callback: InvitationCallback) {
        // Compared by identity, not by equality.
        if (registered === callback) resetListener()
    }

    fun resetListener() {
        registered = null
        delivering = null
    }
}

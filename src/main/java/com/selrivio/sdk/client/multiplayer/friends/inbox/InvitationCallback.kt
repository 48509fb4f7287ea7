/*
 * A single-method listener that InvitationReceiver stores and calls with each pushed invitation.
 */
package com.selrivio.sdk.client.multiplayer.friends.inbox

import com.selrivio.sdk.entity.PushNotification

/** Receives an online play invitation while a screen is in the foreground. */
fun interface InvitationCallback {
    fun onInvitationReceived(notification: PushNotification)
}

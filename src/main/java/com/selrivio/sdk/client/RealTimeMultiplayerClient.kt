package com.selrivio.sdk.client

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerInterface
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV4
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * Online play entry points used by the game screens: start the game of a matched room, start
 * another match after a game (play again / rematch) and decline an invitation.
 */
class RealTimeMultiplayerClient(private val activity: Activity?) {

    /**
     * Builds the game manager for the matched room cached by the matchmaking screen and starts
     * it. Returns null when the room is not the cached one, or no user is signed in.
     */
    fun startGame(roomId: String?, callback: GamePlayCallback): GamePlayManagerInterface? {
        val host = activity ?: return null
        val room = MultiPlayerDataCache.getInstance().getCurrentMatchRoom() ?: return null
        if (roomId == null || roomId != room.roomId) return null
        val playerId = SelriVioSDK.getInstance().userId() ?: return null
        return try {
            GamePlayManagerV4(host, playerId, room, callback).also { it.startGame() }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            null
        }
    }

    /**
     * After a game: a quick match (match_type 1) looks for a new opponent; a game with a friend
     * opens the invitation inbox with that friend, waiting for their new invitation.
     */
    fun resolvePlayAgainRequest(intent: Intent, gameVariant: Int) {
        val route = if (intent.getIntExtra("match_type", 1) == 1) {
            QuickMatchScreen.routeFor(gameVariant)
        } else {
            InvitationInboxScreen.routeFor(gameVariant, intent.getStringExtra("opponent_uid"))
        }
        open(route)
    }

    /** Invites the last opponent to a new game in a fresh room (a rematch). */
    fun resolveMatchAgainRequest(intent: Intent, gameVariant: Int) {
        val opponentUid = intent.getStringExtra("opponent_uid")
        if (opponentUid.isNullOrEmpty()) {
            open(QuickMatchScreen.routeFor(gameVariant))
            return
        }
        open(CreateRoomScreen.routeFor(gameVariant, opponentUid, CreateRoomScreen.FIRST_TURN_ASK, true))
    }

    /**
     * Declines the invitation sent by [opponentUid]: its record under the player's invitations is
     * removed, which the inviter sees as a decline.
     */
    fun rejectInvitation(opponentUid: String) {
        val uid = SelriVioSDK.getInstance().userId() ?: return
        val gameVariant = SelriVioSDK.getInstance().getClientCallback().selectedGameVariant()
        try {
            SDKRemoteDatabaseHelper.friendsMatchRoomRecord(gameVariant, uid, opponentUid).setValue(null)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    private fun open(route: String) {
        val context: Context = activity ?: SelriVioSDK.getInstance().getAppContext()
        val intent = Intent(context, SdkNavHostActivity::class.java).putExtra("start_route", route)
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private const val TAG = "RealTimeMultiplayerClient"
    }
}

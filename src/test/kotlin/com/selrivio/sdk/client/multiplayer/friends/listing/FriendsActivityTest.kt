/*
 * Writes a friend's player record and an entry in the player's friends list. It then opens the
 * friends screen on tab 0 and waits for the player's and the friend's names.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing

import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.entity.Friend
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.testing.OldScreenTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older friends screen: its game-friends tab lists the player's friends from the server. */
@RunWith(RobolectricTestRunner::class)
class FriendsActivityTest : OldScreenTest() {

    @Test
    fun theGameFriendsTabListsTheFriends() {
        val me = OnlinePlay.signInPlayer("Alice")
        // The friend's player record supplies the name the list shows.
        SDKRemoteDatabaseHelper.playerRecord("f-1").set(User.Builder().uid("f-1").playerName("Carol").build())
        // The entry under the player's uid, keyed by the friend's uid, makes f-1 a friend.
        SDKRemoteDatabaseHelper.friendsListRecord(me.uid).document("f-1").set(Friend("f-1", 1L))

        open<FriendsActivity> {
            putExtra(FriendsActivity.EXTRA_GAME_VARIANT, OnlinePlay.variant())
            // Tab 0 is the game-friends tab.
            putExtra(FriendsActivity.EXTRA_DEFAULT_TAB, 0)
        }.awaitTexts("Alice", "Carol")
    }
}

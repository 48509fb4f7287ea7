/*
 * Checks that follow and unfollow are kept locally and reach the server only when SocialViewModel
 * syncs the Following tab. A registered syncSocial handler stores each pending change in
 * serverFollowing and answers with every row it holds. The test zeroes the stored sync start time
 * before each later sync, so the one-minute lock does not skip it.
 */
package com.selrivio.inappmarket.ui.screen.friends

import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.OnlinePlay.idle
import com.selrivio.sdk.social.SocialRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Following a player from the profile popup reaches the server when the friends screen syncs,
 * and so does unfollowing; a server that cannot be reached keeps the change pending.
 */
@RunWith(RobolectricTestRunner::class)
class SocialFollowTest {

    /** The server's follow table of the player: uid -> status (1 active, 0 inactive). */
    private val serverFollowing = LinkedHashMap<String, Int>()

    @After
    fun tearDown() = OnlinePlay.reset()

    private fun serveSocialSync() {
        // Each pendingFollowing change overwrites the status stored for its uid, so a later
        // unfollow replaces the earlier follow instead of adding a row. LinkedHashMap keeps the
        // rows in the order they were first followed.
        FirebaseFunctions.registerHandler("syncSocial") { data ->
            val request = JsonParser.parseString(data as String).asJsonObject
            for (change in request.getAsJsonArray("pendingFollowing")) {
                val c = change.asJsonObject
                serverFollowing[c.get("uid").asString] = c.get("st").asInt
            }
            // Rows with status 0 are still returned. The empty local list checked at the end
            // therefore depends on the client dropping inactive rows.
            val following = serverFollowing.map { (uid, st) ->
                mapOf("uid" to uid, "st" to st, "lmt" to System.currentTimeMillis(), "pn" to "Bob")
            }
            Gson().toJson(mapOf("isSuccess" to true, "pageSize" to 50, "following" to following))
        }
    }

    /**
     * Each call builds a new view model, and its init starts a sync.
     */
    private fun openFollowingTab(): SocialViewModel =
        SocialViewModel().also { it.init(SocialTab.Following); idle(2) }

    @Test
    fun followAndUnfollowAreSentToTheServerWhenTheFriendsScreenSyncs() {
        OnlinePlay.signInPlayer("Alice")
        val bob = OnlinePlay.opponent()

        // offline: the follow stays local and pending
        SocialRepository.follow(bob)
        // No syncSocial handler is registered yet, so this sync gets no answer and serverFollowing
        // stays empty.
        openFollowingTab()
        assertTrue(serverFollowing.isEmpty())
        assertTrue(SocialRepository.isFollowing(bob.uid))

        serveSocialSync()
        // the sync lock holds for a minute after a sync started
        com.selrivio.sdk.utils.PrefDao.saveLongVal(OnlinePlay.app, "social_sync_start_time", 0L)
        openFollowingTab()
        // The pending follow arrives with status 1. The local list now carries the player name
        // from the server's reply.
        assertEquals(mapOf(bob.uid to 1), serverFollowing)
        assertEquals(listOf("Bob"), SocialRepository.following().map { it.playerName })

        SocialRepository.unfollow(bob.uid)
        com.selrivio.sdk.utils.PrefDao.saveLongVal(OnlinePlay.app, "social_sync_start_time", 0L)
        openFollowingTab()
        // The unfollow is sent as status 0 for the same uid, and it replaces the earlier status 1.
        assertEquals(mapOf(bob.uid to 0), serverFollowing)
        assertFalse(SocialRepository.isFollowing(bob.uid))
        assertTrue(SocialRepository.following().isEmpty())
    }
}

/*
 * Opens the leaderboard screen on its lifetime tab with a registered getLeaders answer of five
 * rows, the signed-in player fourth, and waits for every name to appear.
 */
package com.selrivio.sdk.client.leaderboard

import com.google.firebase.functions.FirebaseFunctions
import com.selrivio.sdk.client.LeaguesTestSupport.leadersJson
import com.selrivio.sdk.client.LeaguesTestSupport.row
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.testing.OldScreenTest
import com.selrivio.sdk.testing.signInPlayer
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older leaderboard screen: its lifetime tab (the one board of Bead 12) (a LeaderboardFragment) shows the server's rows. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardActivityTest : OldScreenTest() {

    @Test
    fun theLifetimeTabShowsThePodiumAndTheListOfTheRowsTheServerSends() {
        // Signed in first so the player's uid can go into the fourth row and the header shows that
        // player.
        val me = signInPlayer(app, name = "AnnExample")
        // Only page 1 has rows. Any later page gets an empty players list, so the list ends after
        // five rows.
        FirebaseFunctions.registerHandler("getLeaders") { data ->
            if (JSONObject(data as String).getInt("page") != 1) leadersJson()
            else leadersJson(row("p1", 1, "Rita", 900), row("p2", 2, "Sam", 800), row("p3", 3, "Tom", 700),
                row(me.uid!!, 4, "AnnExample", 600), row("p5", 5, "Uma", 500))
        }
        val screen = open<LeaderboardActivity> {
            // The tab is chosen by passing the leaderboard type's id as an extra.
            putExtra(LeaderboardActivity.EXTRA_LEADERBOARD_TYPE, LeaderboardType.LIFETIME_LEADERBOARD.id())
        }
        // the header (the player), the podium (ranks 1-3) and the list below it
        screen.awaitTexts("AnnExample", "Rita", "Sam", "Tom", "Uma")
    }
}

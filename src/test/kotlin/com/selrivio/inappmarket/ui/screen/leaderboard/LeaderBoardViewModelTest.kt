/*
 * Signs in a guest and registers a getLeaders handler that records each leaderboard id it is asked
 * for. It then waits until LeaderBoardViewModel reaches Ready with a loaded tab. The checks cover
 * the header, which tabs are offered, the order of the rows, which row belongs to the player, and
 * the player's rank and score text. A second test checks the state shown without a signed-in
 * player.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import com.google.firebase.functions.FirebaseFunctions
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.LeaguesTestSupport
import com.selrivio.sdk.client.LeaguesTestSupport.leadersJson
import com.selrivio.sdk.client.LeaguesTestSupport.row
import com.selrivio.sdk.entity.LeaderboardType
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The leaderboard screen's state as LeaderBoardScreen drives it. */
@RunWith(RobolectricTestRunner::class)
class LeaderBoardViewModelTest {

    @After
    fun tearDown() = LeaguesTestSupport.reset()

    @Test
    fun lifetimeTabShowsTheServersLeadersInRankOrderWithTheOwnRow() {
        val uid = LeaguesTestSupport.signInGuest("Asha")
        val requested = mutableListOf<String>()
        // The rows come back out of rank order, with the player's own row first, so the sort by
        // rank is exercised.
        FirebaseFunctions.registerHandler("getLeaders") { data ->
            requested += JSONObject(data as String).getString("leaderboardId")
            leadersJson(row(uid, 57, "Asha", 120), row("p2", 2, "Meera", 800), row("p1", 1, "Ravi", 900))
        }
        val variant = SelriVioSDK.getInstance().getClient().defaultGameVariant()

        val model = LeaderBoardViewModel()
        model.init(variant, LeaderboardType.LIFETIME_LEADERBOARD.id())

        val ready = LeaguesTestSupport.await {
            (model.viewState.value as? LeaderBoardViewState.Ready)?.takeIf { it.tabState is LeaderBoardTabState.Loaded }
        }
        assertEquals("Asha", ready.header.playerName)
        // Bead 12 shows no periodic or ELO tabs (Client.BEAD_12), so only the lifetime tab is offered.
        assertEquals(listOf(LeaderboardType.LIFETIME_LEADERBOARD), ready.tabs)
        assertEquals(listOf("bead12_lifetime"), requested)
        val tab = ready.tabState as LeaderBoardTabState.Loaded
        // The rows are sorted by rank: 1, 2, 57.
        assertEquals(listOf("Ravi", "Meera", "Asha"), tab.leaders.map { it.playerName })
        assertEquals(listOf(false, false, true), tab.leaders.map { it.isSelf })
        // The texts come from the player's own row, which has rank 57 and score 120.
        assertEquals("57", tab.rankText)
        assertEquals("120", tab.scoreText)
        assertEquals(ScoreHeadingLabel.SCORE, tab.scoreHeadingKey)
        // Every row has a distinct lazyKey, so the list's keys do not collide.
        assertTrue(tab.leaders.map { it.lazyKey }.toSet().size == 3)
    }

    @Test
    fun withoutASignedInPlayerTheScreenAsksForSignIn() {
        val model = LeaderBoardViewModel()
        model.init(SelriVioSDK.getInstance().getClient().defaultGameVariant(), LeaderboardType.LIFETIME_LEADERBOARD.id())
        // init sets UserMissing at once. No await is used and no getLeaders handler is registered.
        assertEquals(LeaderBoardViewState.UserMissing, model.viewState.value)
    }
}

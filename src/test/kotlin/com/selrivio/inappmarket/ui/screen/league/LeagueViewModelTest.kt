/*
 * Stores five weekly reward products, registers a getWeeklyLeaders answer, and waits until
 * LeagueViewModel reaches Ready. The checks cover how the table is sorted, the reward for each
 * rank, the player's own row with its next better tier, and the countdown to the end of the week.
 * Each test calls onBackground at the end.
 */
package com.selrivio.inappmarket.ui.screen.league

import com.google.firebase.functions.FirebaseFunctions
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.LeaguesTestSupport
import com.selrivio.sdk.client.LeaguesTestSupport.leadersJson
import com.selrivio.sdk.client.LeaguesTestSupport.row
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The current league table as LeagueScreen shows it. */
@RunWith(RobolectricTestRunner::class)
class LeagueViewModelTest {

    @After
    fun tearDown() = LeaguesTestSupport.reset()

    /** The weekly reward products as the product sync stores them: ranks 1, 2, 3, 4-10, 11-100. */
    private fun storeWeeklyRewards() {
        // The index gives the ids weekly_league_reward_1 to _5. Only the fifth product gets
        // extraQuantity 10, so its 40 is shown as 50, as the reward strip assertions show.
        IAMProductDao.insertAll(listOf(500L, 300L, 200L, 100L, 40L).mapIndexed { i, gems ->
            IAMProduct().apply { productId = "weekly_league_reward_${i + 1}"; quantity = gems; extraQuantity = if (i == 4) 10L else 0L }
        })
    }

    private fun load(): Pair<LeagueViewModel, LeagueViewState.Ready> {
        val model = LeagueViewModel()
        model.init(SelriVioSDK.getInstance().getClient().defaultGameVariant(), LeagueType.WEEKLY)
        // Loading runs in the background, so the state is polled until it becomes Ready.
        return model to LeaguesTestSupport.await { model.viewState.value as? LeagueViewState.Ready }
    }

    @Test
    fun weeklyLeagueSortsTheTableAndShowsRewardTiersAndTheCountdown() {
        val uid = LeaguesTestSupport.signInGuest("Asha")
        storeWeeklyRewards()
        FirebaseFunctions.registerHandler("getWeeklyLeaders") {
            leadersJson(row("p0", 0, "NoRank", 0), row(uid, 7, "Asha", 300), row("p2", 2, "Meera", 800),
                row("p1", 1, "Ravi", 900), row("p12", 12, "Kiran", 90))
        }
        val (model, ready) = load()

        // Rank 0 sorts after every real rank, even though its row was sent first.
        assertEquals(listOf("Ravi", "Meera", "Asha", "Kiran", "NoRank"), ready.rows.map { it.playerName })
        // Ranks 1 and 2 take tiers 1 and 2. Rank 7 falls in the 4-10 tier (100), rank 12 in the
        // 11-100 tier (50), and rank 0 gets no reward (null).
        assertEquals(listOf(500L, 300L, 100L, 50L, null), ready.rows.map { it.rewardQuantity })
        assertEquals(listOf(false, false, true, false, false), ready.rows.map { it.isOwnRow })
        assertEquals(listOf(500L, 300L, 200L, 100L, 50L), ready.rewardStrip.map { it.quantity })
        // Rank 7 earns the 4-10 tier; the next better tier is rank 3's.
        assertEquals(7L, ready.ownPlayer.base.rank)
        assertEquals(100L, ready.ownPlayer.base.rewardQuantity)
        assertEquals(200L, ready.ownPlayer.nextRewardQuantity)
        assertTrue(ready.hasPastLeagues)

        val remaining = LeaguesTestSupport.await { model.remainingMillis.value.takeIf { it > 0 } }
        // The countdown must be positive and at most seven days (604,800,000 ms). It must also be
        // within 5 seconds of what LeaderboardClient computes for the end of the week.
        assertTrue(remaining <= 7L * 24 * 60 * 60 * 1000)
        assertTrue(Math.abs(remaining - LeaderboardClient.getRemainingTimeUntilWeeklyLeagueEnd()) < 5_000)
        model.onBackground()
    }

    @Test
    fun anUnrankedPlayerIsShownTheLowestTierAsTheNextReward() {
        LeaguesTestSupport.signInGuest("Asha")
        storeWeeklyRewards()
        FirebaseFunctions.registerHandler("getWeeklyLeaders") { leadersJson(row("p1", 1, "Ravi", 900)) }
        val (model, ready) = load()
        assertEquals(null, ready.ownPlayer.base.rank)
        assertEquals(null, ready.ownPlayer.base.rewardQuantity)
        // A player with no rank gets no current reward. The next reward shown is the lowest tier:
        // 40 plus 10 extra, which is 50.
        assertEquals(50L, ready.ownPlayer.nextRewardQuantity)
        model.onBackground()
    }
}

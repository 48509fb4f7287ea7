/*
 * Exercises the leaderboard client against registered callable-function answers. It covers one
 * function per tab, a five-minute answer cache, a failure that is not cached, the queued game-end
 * score that a sync request sends and clears, and the ELO arithmetic. Each test registers its
 * handlers before calling the client. The client answers from background work that posts back to
 * the main looper, so every result is read through LeaguesTestSupport.await.
 */
package com.selrivio.sdk.client

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.functions.FirebaseFunctions
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.LeaguesTestSupport.leadersJson
import com.selrivio.sdk.client.LeaguesTestSupport.row
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.utils.ELOUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/** The leaders requests behind the leaderboard tabs, the game-end score up-sync and the ELO rule. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardClientTest {

    /**
     * Clears the handlers and the signed-in user so one test's answers never serve the next.
     */
    @After
    fun tearDown() = LeaguesTestSupport.reset()

    /**
     * Both callbacks write the same reference, so await returns whichever fires first. If the
     * error callback fired with a message, the cast fails and so does the test.
     */
    private fun request(type: LeaderboardType, id: String): LeaderboardData {
        val result = AtomicReference<Any>()
        LeaderboardClient.requestLeadersList(type, id, { result.set(it) }, { result.set(it) })
        return LeaguesTestSupport.await { result.get() } as LeaderboardData
    }

    @Test
    fun eachTabAsksItsOwnFunctionAndIsThenServedFromTheCache() {
        // The signed-in uid goes into the second row so the client can pick out the player's own
        // row.
        val uid = LeaguesTestSupport.signInGuest()
        val asked = mutableListOf<String>()
        for (name in listOf("getLeaders", "getWeeklyLeaders", "getMonthlyLeaders", "getEloLeaders")) {
            // Each handler records its name and the board id it was asked for, and puts its own
            // name in the first row, so the rows show which function served each tab.
            FirebaseFunctions.registerHandler(name) { data ->
                asked += name + ":" + JSONObject(data as String).getString("leaderboardId")
                leadersJson(row("p1", 1, name, 50), row(uid, 2, "Asha", 40))
            }
        }
        val tabs = listOf(
            LeaderboardType.LIFETIME_LEADERBOARD to "bead12_lifetime",
            LeaderboardType.WEEKLY_LEADERBOARD to "bead12_weekly",
            LeaderboardType.MONTHLY_LEADERBOARD to "bead12_monthly",
            LeaderboardType.ELO_LEADERBOARD to "bead12_elo",
        )
        // The four tabs are requested in order, and each first row's name must be the function for
        // that tab.
        val firstNames = tabs.map { (type, id) -> request(type, id) }.map { it.leaders.first().pn }
        assertEquals(listOf("getLeaders", "getWeeklyLeaders", "getMonthlyLeaders", "getEloLeaders"), firstNames)
        assertEquals(
            listOf("getLeaders:bead12_lifetime", "getWeeklyLeaders:bead12_weekly",
                "getMonthlyLeaders:bead12_monthly", "getEloLeaders:bead12_elo"),
            asked
        )
        // The own row is picked out of the answer.
        assertEquals(uid, request(LeaderboardType.WEEKLY_LEADERBOARD, "bead12_weekly").ownRow!!.uid)
        // Revisiting a tab reads the cached answer: the server is not asked again.
        assertEquals(4, asked.size)
        // Once the cached answer has expired (5 minutes), the server is asked again.
        CacheDao.insert(CacheKey.LEADERS.key(LeaderboardType.WEEKLY_LEADERBOARD.id(), "bead12_weekly"),
            leadersJson(row("old", 1, "Stale", 1)), DateUtils.currentDateTimeMillis() - 1)
        // The inserted entry's expiry is one millisecond in the past, so the client asks the
        // server again. The first row is the handler's, not the inserted one.
        assertEquals("getWeeklyLeaders", request(LeaderboardType.WEEKLY_LEADERBOARD, "bead12_weekly").leaders.first().pn)
        // The fifth call is the one made by that refetch.
        assertEquals(5, asked.size)

        // A server that cannot be reached reports an error instead of leaders.
        FirebaseFunctions.clearHandlers()
        val error = AtomicReference<Any>()
        // A board id never requested before has no cached answer, so the request must reach the
        // server, which now has no handler.
        LeaderboardClient.requestLeadersList(LeaderboardType.LIFETIME_LEADERBOARD, "other_board", { error.set(it) }, { error.set(it) })
        // The error callback delivers a String message rather than LeaderboardData.
        assertTrue(LeaguesTestSupport.await { error.get() } is String)
    }

    @Test
    fun aServerErrorIsNotCachedSoTheNextOpenAsksAgain() {
        // Counts how many times the server was asked.
        val answers = AtomicInteger()
        FirebaseFunctions.registerHandler("getLeaders") {
            // The first call answers with a failure and a message; every later call succeeds with
            // one row.
            if (answers.getAndIncrement() == 0) """{"success":false,"message":"Server busy"}"""
            else leadersJson(row("p1", 1, "Ravi", 90))
        }
        val failed = AtomicReference<Any>()
        LeaderboardClient.requestLeadersList(LeaderboardType.LIFETIME_LEADERBOARD, "bead12_lifetime", { failed.set(it) }, { failed.set(it) })
        // The failure's message reaches the error callback unchanged.
        assertEquals("Server busy", LeaguesTestSupport.await { failed.get() })
        // Reopened after the server recovered: it is asked again and its leaders show.
        assertEquals("Ravi", request(LeaderboardType.LIFETIME_LEADERBOARD, "bead12_lifetime").leaders.single().pn)
        // Two answers mean the failure was not stored, so the reopen went back to the server.
        assertEquals(2, answers.get())
    }

    @Test
    fun aGameEndScoreIsQueuedThenSentAndClearedBySync() {
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        val uid = LeaguesTestSupport.signInGuest()
        // The variant whose lifetime and monthly board ids the sync request is checked against.
        val variant = SelriVioSDK.getInstance().getClient().defaultGameVariant()
        val sent = AtomicReference<JSONObject>()
        // The sync handler keeps the request and answers with a lifetime row that echoes the
        // pending entry's score and id with rank 40. This lets the stored result be told apart
        // from anything earlier.
        FirebaseFunctions.registerHandler("syncLeaderboards") { data ->
            val request = JSONObject(data as String)
            sent.set(request)
            // Only the first pending entry is read; the asserts below check that there is exactly
            // one.
            val pending = request.getJSONArray("leaderboardPendingList").getJSONObject(0)
            """{"isSuccess":true,"message":"","lifetime":[{"lId":"bead12_lifetime","uId":"$uid","pName":"Asha",
               "score":${pending.getLong("score")},"wCnt":1,"lCnt":0,"dCnt":0,"rank":40,
               "lastSyncId":${pending.getLong("id")},"lastModificationTime":1}]}"""
        }

        // What GameBoardBase.submitLeaderboardScore calls when an online game is won.
        LeaderboardClient.submitScore(app, 10, SDKGameResult.WIN, "opp1")

        // Submitting queues the entry and a sync goes out in the background, so this waits until
        // the handler has recorded the request.
        val request = LeaguesTestSupport.await { sent.get() }
        val entries = request.getJSONArray("leaderboardPendingList")
        assertEquals(1, entries.length())
        assertEquals(10L, entries.getJSONObject(0).getLong("score"))
        // The game result travels as its numeric id.
        assertEquals(SDKGameResult.WIN.id(), entries.getJSONObject(0).getInt("gameResult"))
        assertEquals("opp1", entries.getJSONObject(0).getString("opponentUid"))
        // The request carries the signed-in user.
        assertEquals(uid, request.getJSONObject("user").getString("uid"))
        // each board reports the game under its own id
        val client = SelriVioSDK.getInstance().getClient()
        // Keyed first by the board type id as a string, then by the board id. Each value is a game
        // count, and each board counts this one game.
        val counts = request.getJSONObject("gCntWRankMap")
        assertEquals(1L, counts.getJSONObject(LeaderboardType.MONTHLY_LEADERBOARD.id().toString()).getLong(client.monthlyLeaderboardId(variant)))
        assertEquals(1L, counts.getJSONObject(LeaderboardType.LIFETIME_LEADERBOARD.id().toString()).getLong(client.lifetimeLeaderboardId(variant)))

        // The answer is stored and the sent entry leaves the queue (it is not counted twice).
        val board = LeaguesTestSupport.await {
            // Polls until the stored lifetime board carries rank 40, which only the sync answer
            // sets.
            LeaderboardClient.lifetimeLeaderboard(false, variant)?.takeIf { it.rank == 40L }
        }
        assertEquals(10L, board.score)
        // The sent entry has left the queue.
        assertTrue(ScoreManagerDao.leaderboardUpSyncPendingEntries.isEmpty())
        // Called with true instead of false, the stored board still reports the score of 10.
        assertEquals(10L, LeaderboardClient.lifetimeLeaderboard(true, variant)!!.score)
    }

    @Test
    fun eloMovesByTheKFactorTimesTheSurprise() {
        // Equal ratings, a new player (K 40): a win gains half of K, a loss loses it, a draw keeps it.
        assertEquals(1220L, ELOUtils.calculateUpdatedELO(1200, 1200, 5, SDKGameResult.WIN, 1200))
        // A loss subtracts 40 × 0.5 = 20.
        assertEquals(1180L, ELOUtils.calculateUpdatedELO(1200, 1200, 5, SDKGameResult.LOSE, 1200))
        // A draw scores 0.5, which matches the expectation, so nothing moves.
        assertEquals(1200L, ELOUtils.calculateUpdatedELO(1200, 1200, 5, SDKGameResult.DRAW, 1200))
        // Beating a player rated 400 higher: expected score 1/11, so 40 * 10/11 = 36.
        assertEquals(1236L, ELOUtils.calculateUpdatedELO(1200, 1200, 5, SDKGameResult.WIN, 1600))
        // After 30 games K drops to 20, and to 10 once the best rating reached 2400 (still 40 at 30 games).
        assertEquals(1210L, ELOUtils.calculateUpdatedELO(1200, 1300, 31, SDKGameResult.WIN, 1200))
        // A best of 2450 with 31 games gives K 10, so the gain is 10 × 0.5 = 5.
        assertEquals(2405L, ELOUtils.calculateUpdatedELO(2400, 2450, 31, SDKGameResult.WIN, 2400))
        // At exactly 30 games both lower factors are still off, even with a best of 2500. Either
        // drop needs more than 30 games.
        assertEquals(1220L, ELOUtils.calculateUpdatedELO(1200, 2500, 30, SDKGameResult.WIN, 1200))
        // The rating never falls below 100.
        assertEquals(100L, ELOUtils.calculateUpdatedELO(110, 110, 5, SDKGameResult.LOSE, 110))
        // Bead 12 has ELO switched off: a result changes nothing and queues nothing.
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The guest sign-in gives the submit a user to queue for.
        LeaguesTestSupport.signInGuest()
        // With ELO off for this variant, the submit returns 0 instead of a new rating.
        assertEquals(0L, LeaderboardClient.submitElo(app, SDKGameResult.WIN, 1200))
        // Nothing waits in the ELO queue either.
        assertTrue(ScoreManagerDao.eloLeaderboardUpSyncPendingEntries.isEmpty())
    }
}

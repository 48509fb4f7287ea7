/*
 * Checks the review eligibility rules against growing win and loss totals and launch counts. It
 * then checks that a finished game uses up the prepared review, and that the stored time keeps the
 * review from being prepared again. Win, loss and launch counts persist in the app's storage, so
 * each games call adds to the totals left by the one before, and the steps must keep this order.
 * The returned pair is the verdict plus a label naming the rule that decided it.
 */
package com.selrivio.sdk.client

import android.content.ContextWrapper
import com.selrivio.SelriVioSDK
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.view.activity.GameScreens
import com.selrivio.bead12.view.activity.MultiPlayerGamePlayActivity
import com.selrivio.inappmarket.IamTestSupport
import com.selrivio.inappmarket.IamTestSupport.settle
import com.selrivio.sdk.utils.PrefDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppSessionUtils

/** The review conditions (InAppReviewConditions defaults) decide whether the Play review is prepared and shown. */
@RunWith(RobolectricTestRunner::class)
class InAppReviewClientTest {
    private val app = IamTestSupport.app
    /**
     * A getter rather than a stored value, so every check goes through the SDK's current client
     * callback.
     */
    private val conditions get() = SelriVioSDK.getInstance().getClientCallback()

    /**
     * Counts are only added here, never reset: games(4, 0) after games(3, 7) gives 7 wins in 14
     * games.
     */
    private fun games(wins: Int, losses: Int) {
        repeat(wins) { GameVariant.BEAD_12.increasePlayerWinCount(app) }
        repeat(losses) { GameVariant.BEAD_12.increasePlayerLoseCount(app) }
    }

    @Test
    fun conditionsDecideThenTheReviewIsShownOnceAndCoolsDown() {
        // 3 of 10 against the computer is under the 40% sanity ratio, and there is no online record.
        games(3, 7)
        assertEquals(Pair(false, "LB_NULL"), conditions.canRequestInAppReview(0L, 0L))
        // 7 of 14 (50%): under the 60% rule, over 40% but only with 5 sessions.
        games(4, 0)
        assertEquals(Pair(false, "LB_NULL"), conditions.canRequestInAppReview(0L, 0L))
        // Five recorded launches meet the session count that the 40% rule needs.
        repeat(5) { AppSessionUtils.recordAppLaunch(app as ContextWrapper) }
        assertEquals(Pair(true, "Co3"), conditions.canRequestInAppReview(0L, 0L))
        // 11 of 18 (61%) meets the strict rule.
        games(4, 0)
        assertEquals(Pair(true, "Co2"), conditions.canRequestInAppReview(0L, 0L))
        // Cool-downs: shown 10 days ago (< 30) or not shown 3 days ago (< 7) blocks it.
        val day = 24 * 3600 * 1000L
        // The first argument is when the review was last shown and the second when it was likely
        // not shown. Zero in both, as in the checks above, blocks nothing.
        assertEquals(Pair(false, ""), conditions.canRequestInAppReview(System.currentTimeMillis() - 10 * day, 0L))
        assertEquals(Pair(false, ""), conditions.canRequestInAppReview(0L, System.currentTimeMillis() - 3 * day))

        // The client prepares the review flow, shows it once, then waits out the cool-down.
        val client = SelriVioSDK.getInstance().inAppReviewClient()
        client.init("test")
        // Preparing the flow is asynchronous. takeIf turns false into null, so await keeps polling
        // until the flow is ready.
        IamTestSupport.await { client.isInitialised().takeIf { it } }
        assertEquals("Co2", client.eligibilityLabel())
        // A finished game asks for it.
        val game = GameScreens.start(MultiPlayerGamePlayActivity::class.java).get()
        game.board!!.gameResult = GameResult.PLAYER_ONE_WON
        // Finishing the game requests the prepared review, which consumes it.
        game.finishGame("test")
        settle()
        assertFalse(client.isInitialised())
        // A positive stored time shows that the request was recorded.
        assertTrue(PrefDao.getLongValue(app, "inapp_review_likely_not_shown_time") > 0L)
        client.init("test")
        settle()
        // A second init stays uninitialised because the time just stored starts the cool-down.
        assertFalse(client.isInitialised())
    }
}

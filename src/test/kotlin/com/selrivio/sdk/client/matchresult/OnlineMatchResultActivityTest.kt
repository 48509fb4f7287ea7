/*
 * Stores one won online match for the default variant and opens the match-history screen on that
 * variant. It waits for the opponent's name, the total score 250, and the won-by label followed by
 * the 3-1 score.
 */
package com.selrivio.sdk.client.matchresult

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.R
import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.entity.OnlineMatchResult
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.entity.SDKGameResultMethod
import com.selrivio.sdk.testing.OldScreenTest
import com.selrivio.sdk.testing.signInPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older match-history screen lists the stored result of an online match. */
@RunWith(RobolectricTestRunner::class)
class OnlineMatchResultActivityTest : OldScreenTest() {

    @Test
    fun aStoredMatchResultIsListed() {
        // The screen needs a signed-in player.
        signInPlayer(app)
        // The same variant is used to store the result and to open the screen, so the two agree.
        val variant = SelriVioSDK.getInstance().getClient().defaultGameVariant()
        // what GameBoardBase.saveOnlineResult stores when an online game ends
        PlayerDao.insertOnlineMatchResult(null, OnlineMatchResult.Builder().opponentPlayerName("Bob")
            .opponentPlayerUid("b-1").playerScore(3).opponentScore(1).opponentTotalScore(250).pointsWon(10)
            .gameResult(SDKGameResult.WIN).gameResultMethod(SDKGameResultMethod.NORMAL)
            .gameVariant(variant).matchTime(System.currentTimeMillis()).build())

        // The won-by text is the label followed by playerScore and opponentScore joined as 3-1.
        open<OnlineMatchResultActivity> { putExtra(OnlineMatchResultActivity.EXTRA_GAME_VARIANT, variant) }
            .awaitTexts("Bob", "250", app.getString(R.string.sdk_won_by) + "3-1")
    }
}

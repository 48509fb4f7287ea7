/*
 * Drives BadgesService in order: a game result raises the variant's counters, unlockBadges turns
 * the counters into newly unlocked badges, and those badges wait in a reveal queue until
 * onBadgesRevealed drains it. The lifetime test reaches the same queue from a stored leaderboard
 * row for the signed-in user. The share test goes on to the popup on a real activity. The last
 * test calls the badge rules directly with hand-built counter data, away from any stored state.
 */
package com.selrivio.badges.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.selrivio.SelriVioSDK
import com.selrivio.badges.model.LeaderboardBadgeImpl
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.badges.BadgeComputationDataImpl
import com.selrivio.bead12.model.badges.BadgeImpl
import com.selrivio.bead12.view.activity.DifficultySelectionActivity
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.User
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Unlocking badges from game results and lifetime ranks, the reveal queue, sharing, and the badge rules. */
@RunWith(RobolectricTestRunner::class)
class BadgesServiceTest {
    /**
     * An empty rule sets no content of its own; it finds the Compose hierarchy the activity's
     * reveal popup creates, so nodes can be clicked by test tag.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aWonGameAgainstTheComputerUnlocksItsBadgesAndQueuesThemForReveal() {
        // The game end records the result in the variant's counters.
        GameVariant.BEAD_12.increasePlayerWinCount(app)

        // unlockBadges suspends, so it is called under runBlocking; it returns only the badges
        // this pass newly unlocked.
        val unlocked = runBlocking { BadgesService.unlockBadges() }
        // First game (BADGE_2) and first win (BADGE_3); the 20-games badge stays locked.
        assertEquals(setOf(2, 3), unlocked.map { it.badgeId }.toSet())

        // badgeToReveal only peeks: the next line still finds both badges queued.
        val first = BadgesService.badgeToReveal()!!
        assertTrue(first.badgeId in setOf(2, 3))
        assertEquals(2, BadgesService.badgesToReveal().size)
        // Passing the whole queue back as revealed empties it, so no badge is left to show.
        BadgesService.onBadgesRevealed(BadgesService.badgesToReveal())
        assertNull(BadgesService.badgeToReveal())

        // A later pass does not unlock the same badges again.
        assertTrue(runBlocking { BadgesService.unlockBadges() }.isEmpty())
        // Revealing empties the queue but keeps the unlock records, so both badges still count as
        // unlocked.
        assertEquals(2, BadgesDao.unlockedUserBadges().size)
    }

    @Test
    fun aRankedPlayersLifetimeBadgeIsQueuedForRevealOnce() {
        // The lifetime check looks up the stored row for this user's uid, so a saved user with uid
        // "u1" must exist first.
        SignInHelper.saveUser(app, User.Builder().uid("u1").playerName("Ann").playerType(0).build(), SignInHelper.UserOrigin.DEVICE)
        // The session sync stored lifetime rank 12 on the board that both game variants share.
        val board = SelriVioSDK.getInstance().getClient().lifetimeLeaderboardId(-1)
        ScoreManagerDao.insertLifetimeLeaderboard(null, LifetimeLeaderboard(board, "u1", "Ann", null, null, 90, 9, 3, 0, 12, 0, 0))

        // This is a separate entry point from unlockBadges; it reads the stored lifetime rows
        // rather than the game counters.
        runBlocking { BadgesService.checkAndUnlockLifetimeLeaderboardBadges() }
        // Comparing the whole list proves only LIFETIME_50 is queued for rank 12, and only once.
        assertEquals(listOf(LeaderboardBadgeImpl.LIFETIME_50.id), BadgesService.badgesToReveal().map { it.badgeId })
    }

    @Test
    fun theRevealsShareSendsTheBadgeImageThroughTheFileProvider() {
        GameVariant.BEAD_12.increasePlayerWinCount(app)
        // Fills the reveal queue with BADGE_2 and BADGE_3, so the popup below has something to
        // show.
        runBlocking { BadgesService.unlockBadges() }
        val activity = Robolectric.buildActivity(DifficultySelectionActivity::class.java).setup().get()
        // Returns true only when a popup was shown; the share node clicked next belongs to that
        // popup.
        assertTrue(SelriVioSDK.getInstance().checkAndShowBadgeRevealPopup(activity, activity.popupView()) {})

        // Share buttons are tagged with their badge id, so this clicks BADGE_2's button.
        compose.onNodeWithTag("badge_reveal_share_${BadgeImpl.BADGE_2.id()}").performClick()

        // The share is started from the activity, so the chooser appears in that activity's
        // started intents.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The String-only getParcelableExtra is deprecated on newer APIs, and the typed overload
        // needs API 33.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The authority is the package name plus a fixed suffix, so the stream comes from the
        // app's own FileProvider.
        assertEquals(app.packageName + ".badge.share.provider", uri.authority)
        // The image is written under the cache directory; a positive length proves the PNG was
        // really written before sharing.
        val image = File(File(app.cacheDir, "badge_share"), "badge_share.png")
        assertTrue(image.length() > 0)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(BadgeImpl.BADGE_2.title()))
    }

    /**
     * All counters are zero except the four given, so each assertion depends on one badge's input
     * only.
     */
    private fun data(
        bead12Plays: Int = 0, bead12Wins: Int = 0, maxCaptured: Int = 0, days: Int = 0,
    ) = BadgeComputationDataImpl(
        bead16ComputerWinCount = 0, bead16ComputerEasyWinCount = 0, bead16ComputerMediumWinCount = 0,
        bead16ComputerHardWinCount = 0, bead16ComputerBestWinInSeconds = 0,
        bead12ComputerPlayCount = bead12Plays, bead12ComputerWinCount = bead12Wins,
        onlineModeWinCount = 0, onlineModePlayCount = 0, maxBeadsCapturedInMoveByPlayer = maxCaptured,
        totalGameWinCount = 0, totalGamePlayCount = 0, isWonGameAfterDownToFiveBeads = false,
        consecutiveDaysWhilePlaying = days, consecutiveWinCount = 0, consecutiveOnlineModeWinCount = 0,
        consecutiveBead16ComputerWinCount = 0, consecutiveDaysWhilePlayingOnline = 0,
    )

    /**
     * The casts narrow the rule results; a value of any other runtime type would throw
     * ClassCastException here.
     */
    private suspend fun unlocks(badge: BadgeImpl, data: BadgeComputationDataImpl) = badge.canUnlock(data) as Boolean
    private suspend fun progressOf(badge: BadgeImpl, data: BadgeComputationDataImpl) = badge.progress(data) as Double

    @Test
    fun badgeThresholdsAndProgress() = runBlocking {
        // Progress reaches 1 exactly where the badge unlocks.
        assertFalse(unlocks(BadgeImpl.BADGE_13, data(bead12Plays = 19)))
        // 19 of 20 plays gives 19 / 20 = 0.95.
        assertEquals(0.95, progressOf(BadgeImpl.BADGE_13, data(bead12Plays = 19)), 1e-9)
        assertTrue(unlocks(BadgeImpl.BADGE_13, data(bead12Plays = 20)))
        assertEquals(1.0, progressOf(BadgeImpl.BADGE_13, data(bead12Plays = 20)), 1e-9)
        // Two badges on one counter: 30 wins unlock the 20-win badge and show 0.6 of the 50-win one.
        assertTrue(unlocks(BadgeImpl.BADGE_15, data(bead12Wins = 30)))
        assertFalse(unlocks(BadgeImpl.BADGE_16, data(bead12Wins = 30)))
        // 30 of 50 wins gives 30 / 50 = 0.6, while 30 ≥ 20 already unlocks BADGE_15.
        assertEquals(0.6, progressOf(BadgeImpl.BADGE_16, data(bead12Wins = 30)), 1e-9)
        // The capture ladder (2, 3, 4, 5 beads in one move): 4 unlocks the first three.
        val captured4 = data(maxCaptured = 4)
        // 4 captured reaches the thresholds 2, 3 and 4 but not 5.
        assertEquals(listOf(true, true, true, false),
            listOf(BadgeImpl.BADGE_5, BadgeImpl.BADGE_6, BadgeImpl.BADGE_10, BadgeImpl.BADGE_11).map { unlocks(it, captured4) })
        // Five days in a row.
        assertFalse(unlocks(BadgeImpl.BADGE_12, data(days = 4)))
        // The streak unlocks at exactly 5 days, not at 4.
        assertTrue(unlocks(BadgeImpl.BADGE_12, data(days = 5)))
    }
}

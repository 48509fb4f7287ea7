/*
 * Records twelve wins for the variant and unlocks badges through BadgesService. It then builds
 * BadgeListViewModel and waits until its state is Ready. The checks cover which badges are
 * unlocked, the progress fraction of locked ones, and the queued reveal.
 */
package com.selrivio.inappmarket.ui.screen.badges

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selrivio.badges.data.BadgesService
import com.selrivio.bead12.model.GameVariant
import com.selrivio.sdk.client.LeaguesTestSupport
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The badge list (unlocked strip, progress bars, reveal target) as BadgeListScreen shows it. */
@RunWith(RobolectricTestRunner::class)
class BadgeListViewModelTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun listShowsUnlockedBadgesAndTheProgressOfLockedOnes() {
        // Twelve wins give every counter based on games or wins the value 12, which the fractions
        // below are measured against.
        repeat(12) { GameVariant.BEAD_12.increasePlayerWinCount(app) }
        runBlocking { BadgesService.unlockBadges() }

        val model = BadgeListViewModel()
        model.init(null, false, -1)
        // The view model loads in the background, so the state is polled until it becomes Ready.
        val ready = LeaguesTestSupport.await { model.viewState.value as? BadgeListViewState.Ready }

        assertEquals(setOf(2, 3), ready.unlockedBadges.map { it.badgeId }.toSet())
        assertFalse(ready.showNoUnlockedText)
        val rows = ready.listBadges.associateBy { it.badgeId }
        // 12 of 20 games played, 12 of 20 and 12 of 50 wins.
        assertTrue(rows.getValue(13).showProgress)
        // 12 / 20 = 0.6 for badges 13 and 15, and 12 / 50 = 0.24 for badge 16. A tolerance of 1e-6
        // allows for float rounding.
        assertEquals(0.6f, rows.getValue(13).progressFraction, 1e-6f)
        assertEquals(0.6f, rows.getValue(15).progressFraction, 1e-6f)
        assertEquals(0.24f, rows.getValue(16).progressFraction, 1e-6f)
        // No progress yet: no bar. Unlocked: shown as unlocked, no bar.
        assertFalse(rows.getValue(12).showProgress)
        assertTrue(rows.getValue(2).isUnlocked)
        assertFalse(rows.getValue(2).showProgress)
        // The new unlocks wait for the reveal popup.
        assertTrue(model.consumePendingBadgeToReveal()!!.badgeId in setOf(2, 3))
    }
}

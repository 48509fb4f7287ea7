/*
 * Signs in a guest, answers getWeeklyLeaders, and waits until PastLeagueViewModel shows last week
 * with navigation unlocked. It then steps back one week. Each request's week and year are
 * recorded, and the first leader is named after the week that was asked for. Together these show
 * that each request and each displayed table belong to the week the view model is on.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import com.google.firebase.functions.FirebaseFunctions
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.sdk.client.LeaguesTestSupport
import com.selrivio.sdk.client.LeaguesTestSupport.leadersJson
import com.selrivio.sdk.client.LeaguesTestSupport.row
import com.selrivio.sdk.utils.DateUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Past league results, week by week. */
@RunWith(RobolectricTestRunner::class)
class PastLeagueViewModelTest {

    @After
    fun tearDown() = LeaguesTestSupport.reset()

    @Test
    fun opensLastWeeksResultsAndStepsBackAWeek() {
        val uid = LeaguesTestSupport.signInGuest("Asha")
        val asked = mutableListOf<Pair<Int, Int>>()
        // Each request's (week, year) pair is kept in order, so the test can check which week was
        // asked for and how many requests were made.
        FirebaseFunctions.registerHandler("getWeeklyLeaders") { data ->
            val request = JSONObject(data as String)
            asked += request.getInt("week") to request.getInt("year")
            leadersJson(row("p1", 1, "Week${request.getInt("week")}", 900), row(uid, 3, "Asha", 500))
        }
        val model = PastLeagueViewModel()
        model.init(SelriVioSDK.getInstance().getClient().defaultGameVariant(), LeagueType.WEEKLY)

        val lastWeek = DateUtils.getLastWeek()
        // navLocked stays set while a load is in progress, so the test waits until it clears.
        val ready = LeaguesTestSupport.await { (model.viewState.value as? PastLeagueViewState.Ready)?.takeIf { !it.navLocked } }
        assertEquals(listOf(lastWeek), asked)
        assertEquals(PeriodLabel.Weekly(lastWeek.first, lastWeek.second), ready.periodLabel)
        assertEquals(listOf("Week${lastWeek.first}", "Asha"), ready.rows.map { it.playerName })
        assertEquals(3L, ready.ownPlayer.rank)
        // Last week is the newest finished league: there is nothing to step forward to.
        assertFalse(ready.canGoNext)

        model.navigateToPreviousPeriod()
        // The week before is found by turning last week back into a calendar and asking DateUtils
        // for the week before that. Because the whole (week, year) pair is compared, the check
        // also covers a step back across the turn of a year.
        val weekBefore = DateUtils.getLastWeek(DateUtils.calendarWeekClientTimeZone(lastWeek))
        // All three conditions must hold at once: the label shows the earlier week, navigation is
        // unlocked again, and a second request has been made.
        val previous = LeaguesTestSupport.await {
            (model.viewState.value as? PastLeagueViewState.Ready)?.takeIf { it.periodLabel == PeriodLabel.Weekly(weekBefore.first, weekBefore.second) && !it.navLocked && asked.size == 2 }
        }
        assertEquals(weekBefore, asked[1])
        assertEquals("Week${weekBefore.first}", previous.rows.first().playerName)
    }
}

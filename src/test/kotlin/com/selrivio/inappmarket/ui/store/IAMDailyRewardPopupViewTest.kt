/*
 * Robolectric tests for the home screen's gem offers, run against a real HomeActivity and its
 * popup view. IamTestSupport seeds products, holds gems, reads the gem balance and settles pending
 * work, and its reset in tearDown clears that state between tests. The daily reward is checked by
 * what the popup shows, by what closing it grants, and by how the stored claim date and the gem
 * total decide whether it is offered again. The full-screen spot is checked by rewriting its
 * stored show time and launching Home again.
 */
package com.selrivio.inappmarket.ui.store

import android.view.View
import android.widget.TextView
import com.selrivio.bead12.view.activity.HomeActivity
import com.selrivio.inappmarket.IamTestSupport
import com.selrivio.inappmarket.IamTestSupport.gems
import com.selrivio.inappmarket.IamTestSupport.product
import com.selrivio.inappmarket.IamTestSupport.settle
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.SelriVioIAMSDK
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.sdk.utils.DateUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The home screen's offers: the daily reward (the gems it shows, once a day, not past the gem cap) and the full-screen store spot. */
@RunWith(RobolectricTestRunner::class)
class IAMDailyRewardPopupViewTest {

    @After
    fun tearDown() = IamTestSupport.reset()

    @Test
    fun dailyRewardGrantsWhatItShowsOnceADay() {
        // The base reward is 10 gems plus 5 extra, so the popup shows 15; the 2x product is seeded
        // beside it but not collected here.
        IAMProductDao.insertAll(listOf(
            product("daily_reward", IAMProductType.GEMS, IAMCurrency.REWARDS, quantity = 10, extra = 5, reward = IAMRewardType.DAILY_REWARD),
            product("daily_reward_2x", IAMProductType.GEMS, IAMCurrency.REWARDS, quantity = 30, reward = IAMRewardType.DAILY_WATCH_AD_2X_REWARD)
        ))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val popup = home.popupView()
        // Returns whether the popup was shown, so each later call is itself an eligibility
        // assertion.
        val show = { SelriVioIAMSDK.getInstance()!!.showDailyRewardsPopupView(home, popup, home) }

        // Home offers it as it comes up.
        assertEquals("15", popup.findViewById<TextView>(R.id.tvGemsQuantity).text.toString())
        // Closing the offer collects the base reward.
        popup.findViewById<View>(R.id.ivDailyRewardClose).performClick()
        // Collecting is animated, so 1.5 s of settling passes before the balance is read.
        settle(1500)
        assertEquals(15L, gems())
        // The offer's gem counter comes up for the collect animation.
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.clStoreHeaderGemsView).visibility)
        // Already collected today.
        home.hidePopup(false)
        assertFalse(show())

        // Next day, with 15 gems (under the cap of 20) it is offered again; at the cap it is not.
        val yesterday = DateUtils.currentDate().timeInMillis - 24 * 3600 * 1000L
        IAMPrefDao.saveLongVal(IamTestSupport.app, "daily_reward_claim_date", yesterday)
        assertTrue(show())
        home.hidePopup(false)
        // With the 5 held gems the balance reads 20, the cap, so the offer is refused and its
        // close button is absent from the popup view.
        IamTestSupport.holdGems(5)
        assertFalse(show())
        assertNull(popup.findViewById<View>(R.id.ivDailyRewardClose))
        assertEquals(20L, gems())
    }

    @Test
    fun homeShowsTheFullScreenStoreSpotAtMostEveryTwoDays() {
        // Each call builds and sets up a fresh HomeActivity and returns its popup view, so every
        // launch runs Home's own offer check.
        val launchHome = { Robolectric.buildActivity(HomeActivity::class.java).setup().get().popupView() }
        // The first home only starts the clock.
        assertNull(launchHome().findViewById<View>(R.id.ivFullscreenSpot))
        // Three days is 259,200,000 ms, more than the two-day spacing, so the next launch shows
        // the spot.
        val threeDaysAgo = DateUtils.currentDateTimeMillis() - 3 * 24 * 3600 * 1000L
        IAMPrefDao.saveLongVal(IamTestSupport.app, "iap_fullscreen_spot_show_time", threeDaysAgo)
        assertTrue(launchHome().findViewById<View>(R.id.ivFullscreenSpot) != null)
        // Showing the spot restarts the clock, so an immediate further launch shows nothing.
        assertNull(launchHome().findViewById<View>(R.id.ivFullscreenSpot))
    }
}

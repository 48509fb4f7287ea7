/*
 * Tests the app's ads under Robolectric. It covers consent gathering in LauncherActivity that ends
 * in AdManager start-up, the loading of every ad kind on HomeActivity, and the rules for showing
 * them. AdManager and AppOpenAdManager keep their state in static fields shared across tests.
 * resetAds therefore clears that state before and after each test, and tearDown also resets the
 * in-app-market and remote-config state. Tests read the static state directly to see whether ads
 * were initialized, loaded or shown.
 */
package unnamed

import android.os.Looper
import android.view.View
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrivio.bead12.R
import com.selrivio.bead12.view.activity.HomeActivity
import com.selrivio.bead12.view.activity.LauncherActivity
import com.selrivio.inappmarket.IamTestSupport
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.gameplay.RealAdManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Consent, then ads start, and the ad rules: remove-ads, app-open interval and time away, interstitial after a game. */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    @Before
    fun freshAds() = resetAds()

    @After
    fun tearDown() {
        resetAds()
        IamTestSupport.reset()
        FirebaseRemoteConfig.resetForTests()
    }

    private fun resetAds() {
        // Clearing the singleton alone is not enough. The initialized flags and the last-shown and
        // background times are separate fields that would otherwise carry an earlier test's state
        // into canShowAppOpenAd.
        AdManager.instance = null
        AdManager.initialized = false
        AdManager.admobInitialized = false
        AdManager.enabled = false
        AppOpenAdManager.lastShownTimeMillis = 0L
        AppOpenAdManager.lastBackgroundTimeMillis = 0L
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity to resumed, and idling the looper lets the ad loads and callbacks
     * it queued run to completion.
     */
    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }

    @Test
    fun launcherGathersConsentThenStartsTheAds() {
        assertFalse(AdManager.initialized)
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        idle()
        // The stand-in UMP needs no form, so consent completes and CallbackAction(15) starts the ads.
        assertTrue(ConsentManager.getInstance(IamTestSupport.app).canRequest())
        assertTrue(AdManager.initialized)
        assertTrue(AdManager.admobInitialized)
    }

    @Test
    fun homeLoadsEveryAdThenInterstitialAfterAGameAndAppOpenRespectTheirRules() {
        val home = home()
        val ads = AdManager.instance!!
        assertTrue(AdManager.admobInitialized)
        assertTrue(ads.interstitials.isLoaded())
        assertTrue(ads.appOpen!!.isAdAvailable())
        assertTrue(ads.isRewardedAdReady())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.home_banner_container).visibility)
        // Pair(true, "") means the app-open ad may show and there is no refusal reason.
        assertEquals(Pair(true, ""), ads.canShowAppOpenAd())

        // Interstitial at the end of a game: shown, closed, and a new one loaded.
        val closed = mutableListOf<Boolean>()
        RealAdManager.addInterstitialListener { closed += it }
        assertTrue(RealAdManager.isInterstitialLoaded(AdSpot.GAME_END))
        // The idle call that follows is expected to show and close the ad, report true to the
        // listener, and load a replacement.
        RealAdManager.showInterstitial(home, AdSpot.GAME_END, "test")
        idle()
        assertEquals(listOf(true), closed)
        assertTrue(ads.interstitials.isLoaded())

        // Back from the background: the app-open ad shows after the splash delay...
        home.showAppOpenAdOnForeground(true)
        // Advances the looper clock 5 seconds so the delayed app-open show runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(AppOpenAdManager.lastShownTimeMillis > 0L)
        // ...and not again within the configured interval.
        assertEquals(Pair(false, "Interval"), ads.canShowAppOpenAd())
    }

    @Test
    fun appOpenAdShowsOnlyAfterTheConfiguredTimeAway() {
        // Keeps every current remote-config default as a string and adds ao_ad_min_bg_seconds = 1,
        // so one second away becomes the threshold.
        FirebaseRemoteConfig.getInstance().run { setDefaultsAsync(all.mapValues { it.value.asString() as Any } + ("ao_ad_min_bg_seconds" to "1")) }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { idle() }
        // pause and stop send the app to the background, and restart and resume bring it back. The
        // sleep makes real time pass while the app is away.
        fun awayFor(ms: Long) {
            home.pause().stop()
            Thread.sleep(ms)
            home.restart().resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        }
        // 200 ms is under the one-second minimum, so nothing shows. The 1200 ms that follows is
        // over it, so the ad shows.
        awayFor(200)
        assertEquals(0L, AppOpenAdManager.lastShownTimeMillis)
        awayFor(1200)
        assertTrue(AppOpenAdManager.lastShownTimeMillis > 0L)
    }

    @Test
    fun removeAdsBoughtAsksForNoAppOpenInterstitialOrBannerButKeepsRewarded() {
        // An acknowledged remove_ads purchase is stored before HomeActivity starts, so the ad
        // setup already sees it.
        IAMTransactionDao.insertTransaction(
            IAMTransaction(
                "o_ra", "remove_ads", "t_ra", 0, transactionType = IAMTransactionType.PURCHASE,
                transactionState = IAMTransactionState.ACKNOWLEDGED,
                transactionTime = System.currentTimeMillis(), appVersion = 1
            )
        )
        val home = home()
        val ads = AdManager.instance!!
        assertTrue(AdManager.admobInitialized)
        // appOpen stays null: the app-open manager is not created at all when remove-ads is owned.
        assertNull(ads.appOpen)
        assertFalse(ads.interstitials.isLoaded())
        assertFalse(RealAdManager.isInterstitialLoaded(AdSpot.GAME_END))
        assertEquals(Pair(false, "RemoveAds"), ads.canShowAppOpenAd())
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_banner_container).visibility)
        // Rewarded ads are the user's own choice and stay.
        assertTrue(ads.isRewardedAdReady())
    }
}

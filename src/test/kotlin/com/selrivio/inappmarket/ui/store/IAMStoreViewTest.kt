/*
 * Robolectric tests of the in-app market as reached from Home, with server products, Play Billing
 * and the gem balance all faked. openStore seeds the server products and the Play product details,
 * opens the store by tapping the gem count, and waits until a Play price appears. Other tests
 * cover purchase recovery at app start, a real-money purchase that must stay unpaid unless its
 * signature verifies, and buying a board with gems. setUp marks the device online, and tearDown
 * resets the shared IAM state so products, gems and transactions do not carry over between tests.
 */
package com.selrivio.inappmarket.ui.store

import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.selrivio.SelriVioSDK
import com.selrivio.bead12.model.product.BoardTheme
import com.selrivio.bead12.view.activity.HomeActivity
import com.selrivio.inappmarket.IamTestSupport
import com.selrivio.inappmarket.IamTestSupport.await
import com.selrivio.inappmarket.IamTestSupport.gems
import com.selrivio.inappmarket.IamTestSupport.product
import com.selrivio.inappmarket.IamTestSupport.settle
import com.selrivio.inappmarket.IamTestSupport.texts
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.security.KeyPairGenerator
import java.security.Signature
import android.util.Base64

/** The in-app market as the home screen opens it (products from the sync, gems, billing). */
@RunWith(RobolectricTestRunner::class)
class IAMStoreViewTest {

    /**
     * A real-money gem pack of 100 gems plus 20 bonus; the store shows the sum, 120.
     */
    private val gemsPack = product("gems_100", IAMProductType.GEMS, IAMCurrency.REAL_MONEY, quantity = 100, extra = 20)
    private val removeAds = product("remove_ads", IAMProductType.REMOVE_ADS_PRODUCT, IAMCurrency.REAL_MONEY, oneTime = true)
    /**
     * The boards cost 50 and 100 gems, which the board test plays against a balance of 80.
     */
    private val pirate = product(BoardTheme.PIRATE.productId(), IAMProductType.BOARD, IAMCurrency.GEMS, price = 50)
    private val denim = product(BoardTheme.DENIM.productId(), IAMProductType.BOARD, IAMCurrency.GEMS, price = 100)

    @Before
    fun setUp() = IamTestSupport.online()

    @After
    fun tearDown() = IamTestSupport.reset()

    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /** The server lists the products, Play lists the real-money ones; the user taps the gems count on Home. */
    private fun openStore(): HomeActivity {
        // The launcher's default-product step (nothing encrypted ships) lets the product sync run.
        SelriVioSDK.getInstance().insertDefaultIamProductList(IamTestSupport.app, "")
        IamTestSupport.serveProducts(gemsPack, removeAds, pirate)
        // Play prices are in micros, a million per currency unit, so 80_000_000 matches the ₹80.00
        // label and 250_000_000 matches ₹250.00.
        BillingClient.Testing.addProductDetails("gems_100", BillingClient.ProductType.INAPP, "100 Gems", "", "₹80.00", 80_000_000L)
        BillingClient.Testing.addProductDetails("remove_ads", BillingClient.ProductType.INAPP, "Remove Ads", "", "₹250.00", 250_000_000L)
        val home = home()
        home.findViewById<View>(com.selrivio.bead12.R.id.tv_home_gems).performClick()
        // await polls until the popup's texts include the gem pack's Play price, the sign that
        // billing details have reached the list.
        await { texts(home.popupView()).takeIf { "₹80.00" in it } }
        return home
    }

    @Test
    fun storeListsTheSyncedProductsWithPlayPrices() {
        val shown = texts(openStore().popupView())
        // Gems pack (100 + 20 bonus), remove ads and the board bought with gems, from the local DB.
        assertTrue(shown.toString(), "120" in shown)
        assertTrue(shown.toString(), "₹250.00" in shown)
        assertTrue(shown.toString(), BoardTheme.PIRATE.productTitle() in shown)
        // The stored title equals the one given in Play's product details, so the local row took
        // Play's data.
        assertEquals("Remove Ads", IAMProductDao.getProductById("remove_ads")!!.title)
    }

    @Test
    fun recoveryWithNothingStoredEndsAfterOneRound() {
        // App start: billing connects and reads the (no) owned purchases; the recovery that the
        // sync after validation starts finds nothing to do, so no further pass follows.
        SelriVioSDK.getInstance().onAppStart()
        // Counts processPurchases log lines under the IAPService tag; each line marks one pass
        // over purchases.
        val passes = { ShadowLog.getLogsForTag("IAPService").count { it.msg.startsWith("processPurchases:") } }
        settle(2500)
        // The baseline is taken after 2.5 s of start-up, and a further second must add no pass.
        val afterStart = passes()
        settle(1000)
        assertEquals(afterStart, passes())
    }

    @Test
    fun buyingGemsWithMoneyStaysUnpaidWithoutAVerifiedPurchase() {
        // Saves a User of type GOOGLE_PLAYER on the device before the store opens.
        SignInHelper.saveUser(
            IamTestSupport.app,
            User.Builder().uid("u1").playerName("Asha").countryCode("IN").playerType(User.GOOGLE_PLAYER).build(),
            SignInHelper.UserOrigin.DEVICE
        )
        val home = openStore()
        // Taps the first llProductPrice view found in the popup, then settles 1.5 s for the
        // billing flow's result.
        val buy = { home.popupView().findViewById<View>(R.id.llProductPrice).performClick(); settle(1500) }

        // The Play sheet is closed without paying.
        buy()
        // No flow purchase has been set, so the billing flow returns without one: no gems and no
        // transaction.
        assertEquals(0L, gems())
        assertTrue(IAMTransactionDao.getTransactionListByProductIds(listOf("gems_100")).isEmpty())

        // A purchase comes back, but it is not signed with the app's key: nothing is granted.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        val json = """{"orderId":"GPA.1","productId":"gems_100","purchaseToken":"tok1","purchaseTime":1,"purchaseState":0}"""
        val sig = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private); update(json.toByteArray()); Base64.encodeToString(sign(), Base64.NO_WRAP)
        }
        BillingClient.Testing.setFlowPurchase(Purchase(json, sig))
        buy()
        // Billing now lists the purchase as owned, yet the balance and transactions are unchanged
        // because its signature does not verify.
        assertEquals(1, BillingClient.Testing.ownedPurchases().size)
        assertEquals(0L, gems())
        assertTrue(IAMTransactionDao.getTransactionListByProductIds(listOf("gems_100")).isEmpty())
    }

    @Test
    fun boardBoughtWithGemsSpendsThemAndIsAppliedButTooFewGemsAreRefused() {
        // Products go straight into the local DB, without the server sync, and the balance is set
        // to 80 gems.
        IAMProductDao.insertAll(listOf(pirate, denim))
        IamTestSupport.holdGems(80)
        val home = home()
        val popup = home.popupView()
        fun buyBoard(id: String) {
            // The inventory popup must open for the board id; tapping the gem-currency button then
            // buys the board.
            assertTrue(SelriVioSDK.getInstance().checkAndShowInventoryProductPopupView(id, home, popup, home, "home"))
            settle()
            popup.findViewById<View>(R.id.llGemsCurrency).performClick()
            settle()
        }

        buyBoard(BoardTheme.PIRATE.productId())
        // 80 minus the board's 50 leaves 30, and one REDEEM transaction of 50 records the spend.
        assertEquals(30L, gems())
        val bought = IAMTransactionDao.getTransactionListByProductIds(listOf(BoardTheme.PIRATE.productId())).single()
        assertEquals(IAMTransactionType.REDEEM, bought.transactionType())
        assertEquals(50L, bought.quantity)
        // The bought board becomes the selected one.
        assertEquals(BoardTheme.PIRATE, BoardTheme.selectedBoard())

        home.hidePopup(false)
        buyBoard(BoardTheme.DENIM.productId())
        // 100 gems is more than the 30 held, so the balance stays 30, no transaction is written
        // and the selection does not change.
        assertEquals(30L, gems())
        assertTrue(IAMTransactionDao.getTransactionListByProductIds(listOf(BoardTheme.DENIM.productId())).isEmpty())
        assertNotEquals(BoardTheme.DENIM, BoardTheme.selectedBoard())
    }
}

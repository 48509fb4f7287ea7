/*
 * Gives the market tests shared setup and polling helpers. Products and the getProducts answer
 * come from registered FirebaseFunctions handlers, and held gems come from a transaction written
 * straight through IAMTransactionDao. Network state is set on the Robolectric ConnectivityManager
 * shadow. await and settle drive the main looper while background work posts back to it. Tests
 * call reset afterwards to drop handlers and billing test state, so one test's server answers do
 * not reach the next.
 */
package com.selrivio.inappmarket

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductSyncResponse
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Shared steps of the in-app market tests: the server's products, gems, network. */
object IamTestSupport {
    val app: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Only the id, type, currency, quantities, price, reward, one-time flag and title vary. Every
     * other positional field of IAMProduct is the same for all products built here, and the title
     * defaults to the id.
     */
    fun product(
        id: String, type: IAMProductType, currency: IAMCurrency, quantity: Long = 0, extra: Long = 0,
        price: Long = 0, reward: IAMRewardType = IAMRewardType.UNKNOWN_REWARD, oneTime: Boolean = false,
        title: String = id
    ) = IAMProduct(
        id, title, "", "", "", -1, quantity, extra, "", price, currency, 1L, type, reward,
        IAMProductStatus.ACTIVE, oneTime, 0, true, 1.0
    )

    /** The server: answers the product sync (Cloud Functions getProducts) with [products]. */
    fun serveProducts(vararg products: IAMProduct) {
        // The handler builds a fresh successful response on every call, so a sync that is made
        // again gets the same product list.
        FirebaseFunctions.registerHandler("getProducts") {
            Gson().toJson(IAMProductSyncResponse(true, "", products.toList()))
        }
    }

    /** Gems the user already holds: one acknowledged purchase of [gems]. */
    fun holdGems(gems: Long, productId: String = "gems_pack") {
        // The order and token strings come from productId. Two calls with the same productId
        // therefore produce identical strings, so separate purchases need different ids.
        IAMTransactionDao.insertTransaction(
            IAMTransaction(
                "o_$productId", productId, "t_$productId", gems,
                transactionType = IAMTransactionType.PURCHASE,
                transactionState = IAMTransactionState.ACKNOWLEDGED,
                transactionTime = System.currentTimeMillis(), appVersion = 1
            )
        )
    }

    fun gems(): Long = SelriVioSDK.getInstance().getAvailableGems()

    /** A validated internet connection, as NetworkManager.isConnected asks for. */
    fun online() {
        // Only the active network gets the internet and validated capabilities. No other
        // connectivity state is changed.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper until [check] gives a value (background work posts back to it). */
    fun <T> await(timeoutMs: Long = 10_000, check: () -> T?): T {
        // The deadline is checked only after check runs, so check runs at least once even with a
        // zero timeout. A null result means not ready yet, and the loop sleeps 10 ms before idling
        // again. When the deadline passes it throws AssertionError, so the test fails.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            check()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(10)
        }
    }

    /** Lets background work and the main looper settle for [ms]. */
    fun settle(ms: Long = 500) {
        // Unlike await, this always spends the full time and has no condition to stop early.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A last idle runs anything posted during the final sleep, so the looper is empty when
        // settle returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Every shown text under [root]. */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> if (root.isShown) listOf(root.text.toString()) else emptyList()
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Clears every registered functions handler and the billing test state. Without it, a later
     * test would see this test's server answers.
     */
    fun reset() {
        FirebaseFunctions.clearHandlers()
        BillingClient.Testing.reset()
    }
}

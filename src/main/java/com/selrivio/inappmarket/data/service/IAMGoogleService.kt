/*
 * Wraps the Google Play BillingClient for one-time in-app products. It connects, copies Play's
 * product details into the stored products, turns Play purchases into stored transactions, and
 * acknowledges or consumes them. Play callbacks on this object (setup, disconnect, product
 * details, purchase updates, owned-purchase queries) re-enter two small state machines,
 * checkAndProcessPurchaseRequest and checkAndProcessProductQueryRequest. Each call moves its held
 * request one step, until the request reports to its caller and closes. Purchases flow from
 * onPurchasesUpdated or onQueryPurchasesResponse into processPurchases, which stores transactions
 * marked for acknowledge or consume; validatePurchases then works through them one at a time and
 * ends with a transaction sync. Shared mutable state is the client, the product-details map, the
 * in-process query flag and the purchase-flow flag; most steps run as coroutines on the SDK's
 * external scope.
 */
package com.selrivio.inappmarket.data.service

import android.app.Activity
import android.content.Context
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.IAMSecurityUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppOpenAdBlocker

/**
 * One instance is the listener for all four Play callback interfaces, so every billing client it
 * builds reports back here; the constructor context is handed to each new client.
 */
class IAMGoogleService(private val applicationContext: Context) : PurchasesUpdatedListener,
    BillingClientStateListener, ProductDetailsResponseListener, PurchasesResponseListener {

    /**
     * Steps of a purchase request in the order checkAndProcessPurchaseRequest walks them. NONE is
     * set by processProductPurchaseRequest, and PURCHASE_REQUEST_STARTED lasts from launching the
     * Play flow until onPurchasesUpdated ends it. PURCHASE_REQUEST_FINISHED is set by
     * closeProductPurchaseRequest on every exit, after which further calls only close again.
     */
    enum class ProductPurchaseRequestState {
        NONE, CONNECTING_WITH_BILLING_CLIENT, GETTING_PRODUCT_DETAILS, PURCHASE_REQUEST_STARTED, PURCHASE_REQUEST_FINISHED
    }

    /**
     * Caller side of a purchase request. The state machine asks isPurchaseRequestActive before
     * each step and drops the request without reporting if it answers false or the callback is
     * gone; requestingActivity is read only when the Play flow is about to launch.
     */
    interface ProductPurchaseRequestCallback {
        fun isPurchaseRequestActive(): Boolean
        fun requestingActivity(): Activity?

        fun purchaseRequestFailed(error: IAMTransactionRequestError?)
        /**
         * Called once onPurchasesUpdated has ended the flow with OK; when Play sent a purchase
         * list, this comes only after processPurchases has stored it and started validation.
         */
        fun purchaseRequestFinished()
    }

    /**
     * Steps of a product-details request; unlike the purchase request it has no failure report and
     * ends with the same onProductQueryFinished whether details arrived or the client never
     * connected.
     */
    enum class ProductQueryRequestState {
        NONE,
        CONNECTING_WITH_BILLING_CLIENT,
        GETTING_PRODUCT_DETAILS,
        /**
         * Set on every close; a call in this state only closes again, so a new request must go
         * through requestToQueryProductDetails.
         */
        PRODUCT_QUERY_REQUEST_FINISHED
    }

    companion object {
        private const val TAG = "IAPService"
    }

    /**
     * Carries no result: the caller learns the outcome by reading the products that
     * onProductDetailsResponse has stored.
     */
    interface ProductQueryRequestCallback {
        fun onProductQueryFinished()
    }

    /**
     * True from the start of queryOneTimeProductDetails until the details response, an empty
     * product list, the last failed retry, a disconnect, onDestroy or a closed product-query
     * request. While it is true, neither state machine starts a second query; both wait for the
     * running one to call them back.
     */
    private var isProductQueryInProcess = false
    /**
     * Only one purchase request is held: processProductPurchaseRequest replaces both fields
     * without notifying a previous callback, and closeProductPurchaseRequest clears them.
     */
    private var requestedProductId: String? = null
    private var productPurchaseRequestCallback: ProductPurchaseRequestCallback? = null
    /**
     * Held from requestToQueryProductDetails until the query request closes; a new request
     * replaces it the same way.
     */
    private var productQueryRequestCallback: ProductQueryRequestCallback? = null
    // Set by onPurchasesUpdated: only the flow's own outcome may complete a started purchase request,
    // not the re-entries of billing setup or product queries that pass no error either.
    @Volatile
    private var isPurchaseFlowEnded = false

    /* Google Play Billing Client */
    private lateinit var billingClient: BillingClient

    /* Product Details Map */
    private var mProductDetailMap: HashMap<String, ProductDetails> = hashMapOf()

    /* Purchase Request State */
    private var productPurchaseRequestState: ProductPurchaseRequestState =
        ProductPurchaseRequestState.NONE

    /**
     * Because it starts at NONE, the calls from onBillingSetupFinished move this machine through
     * its steps even before any request is made, with a null callback that nothing is reported to.
     */
    private var productQueryRequestState: ProductQueryRequestState =
        ProductQueryRequestState.NONE


    /* Initialise the billing client */
    init {
        // The client is built at once so isReady and connectionState can be read by any method
        // before connecting; the connection itself starts about one second later on an IO
        // coroutine.
        billingClient = createBillingClient()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            delay(1000)
            IAMLoggingHelper.log(TAG, "BillingClient: Start connection...")
            try {
                // Setup results arrive in onBillingSetupFinished or onBillingServiceDisconnected
                // on this object.
                billingClient.startConnection(this@IAMGoogleService)
            } catch (e: SecurityException) {
                // A failing start is only logged; the next reconnectWithBillingClient call, from a
                // purchase or query request or runAutoRecoveryTask, tries again.
                IAMLoggingHelper.logException(TAG, e)
            } catch (e: RuntimeException) {
                IAMLoggingHelper.logException(TAG, e)
            }
        }
    }

    /**
     * Recovery run after a backend sync and on app start: stored transactions still waiting for
     * acknowledge or consume are retried once. With none stored there is nothing to recover, so the
     * sync that validatePurchases starts when its lists are done (which runs this again) ends there.
     * A client that is not connected is reconnected instead; its setup callback re-reads the
     * purchases Play reports as owned and does the same work.
     */
    fun runAutoRecoveryTask() {
        // Both lists are copied into mutable lists because validatePurchases removes from their
        // front as it works.
        val acknowledgePending = IAMTransactionDao.getAcknowledgePendingTransactions().toMutableList()
        val consumePending = IAMTransactionDao.getConsumePendingTransactions().toMutableList()
        if (acknowledgePending.isEmpty() && consumePending.isEmpty()) return
        if (!billingClient.isReady) {
            reconnectWithBillingClient()
            return
        }
        validatePurchases(acknowledgePending, consumePending)
    }

    /* Reconnect with billing client on failure */
    private fun reconnectWithBillingClient() {
        // Returns while connected or while a connection is under way, so repeated requests do not
        // start overlapping connections; that connection's setup callback re-enters the state
        // machines.
        if (billingClient.isReady || billingClient.connectionState == BillingClient.ConnectionState.CONNECTING) return

        // A client that has been ended, as onDestroy does, cannot connect again, so a new one is
        // built with this object as its listener.
        if (billingClient.connectionState == BillingClient.ConnectionState.CLOSED) {
            billingClient = createBillingClient()
        }

        try {
            // Both outcomes of this connection, setup or disconnect, call the two state machines,
            // which is how a request waiting in CONNECTING_WITH_BILLING_CLIENT moves on.
            billingClient.startConnection(this@IAMGoogleService)
        } catch (e: SecurityException) {
            IAMLoggingHelper.logException(TAG, e)
        } catch (e: RuntimeException) {
            IAMLoggingHelper.logException(TAG, e)
        }
    }

    /* Create a new Billing Client */
    private fun createBillingClient(): BillingClient {
        // Pending purchases are enabled for one-time products, so a purchase still awaiting
        // payment is reported with PENDING state and stored as IAMTransactionState.PENDING by
        // processPurchases instead of being acknowledged or consumed.
        return BillingClient.newBuilder(applicationContext)
            .setListener(this@IAMGoogleService)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            ).build()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Nothing runs while SelriVioSDK.mInstance is null, not even the request advance at the
        // end; the steps below and both state machines go through SelriVioSDK.getInstance().
        if (SelriVioSDK.mInstance == null) return

        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        IAMLoggingHelper.log(
            TAG,
            buildString {
                append("onBillingSetupFinished: ")
                append(responseCode)
                append(" ")
                append(debugMessage)
            })
        // On a working connection three things start: product details are refreshed through
        // queryOneTimeProductDetails, purchases Play reports as owned are read, and stored
        // transactions already waiting for acknowledge or consume are worked off.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            queryOneTimeProductDetails()
            val parameters: QueryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build()
            // Results come back in onQueryPurchasesResponse, which hands them to processPurchases.
            billingClient.queryPurchasesAsync(parameters, this@IAMGoogleService)
            validatePurchases(
                IAMTransactionDao.getAcknowledgePendingTransactions().toMutableList(),
                IAMTransactionDao.getConsumePendingTransactions().toMutableList()
            )
        } else {
            // A failed setup is only logged; the calls below then find the client not ready, which
            // fails a purchase request waiting in CONNECTING_WITH_BILLING_CLIENT and finishes a
            // waiting product query.
            IAMLoggingHelper.logException(
                TAG,
                Exception(
                    buildString {
                        append("onBillingSetupFinished: ")
                        append(responseCode)
                        append(" ")
                        append(debugMessage)
                    }
                )
            )
        }
        // Runs on success and failure alike, so a request waiting for this connection moves on
        // either way; with no purchase request held, the purchase machine only closes.
        checkAndProcessPurchaseRequest()
        checkAndProcessProductQueryRequest()
    }

    override fun onBillingServiceDisconnected() {
        IAMLoggingHelper.log(TAG, "onBillingServiceDisconnected")
        // Cleared so the next request starts a fresh details query instead of waiting on the one
        // that was running over the lost connection.
        isProductQueryInProcess = false
        // A request waiting in CONNECTING_WITH_BILLING_CLIENT now finds the client not ready and
        // ends; a new connection is made only when a later request or recovery run calls
        // reconnectWithBillingClient.
        checkAndProcessPurchaseRequest()
        checkAndProcessProductQueryRequest()
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsResult: QueryProductDetailsResult,
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        if (isSuccess(billingResult)) {
            val productDetailsList = productDetailsResult.productDetailsList
            // An empty list leaves the previous mProductDetailMap and the stored products
            // untouched; only the flag reset and request advance below run.
            if (productDetailsList.isEmpty()) {
                IAMLoggingHelper.logException(
                    TAG,
                    "processProductDetails: Found null ProductDetails. " +
                            "Check to see if the products you requested are correctly published " +
                            "in the Google Play Console."
                )
            } else {
                // Stored products are loaded keyed by id. Every non-real-money product is marked
                // validated and every real-money one unvalidated, so a real-money product ends up
                // validated only when Play returns details for it below.
                val iamProductMap = IAMProductDao.getAllProducts().associateBy { it.productId }
                iamProductMap.forEach {
                    it.value.isValidated = it.value.currency() != IAMCurrency.REAL_MONEY
                }
                // The map is rebuilt from scratch, so a product Play no longer returns cannot
                // start a purchase flow: the purchase machine fails it with PRODUCT_NOT_AVAILABLE.
                mProductDetailMap = hashMapOf()
                for (productDetails in productDetailsList) {
                    // Only INAPP details are used, and only for ids that are also stored products;
                    // all others are skipped.
                    when (productDetails.productType) {
                        BillingClient.ProductType.INAPP -> {
                            iamProductMap[productDetails.productId]?.let {
                                it.isValidated = true
                                it.title = productDetails.name
                                it.description = productDetails.description
                                it.formattedPrice =
                                    productDetails.oneTimePurchaseOfferDetails!!.formattedPrice
                                // Play gives the price in micros, a millionth of the currency
                                // unit, so 990000 stands for 0.99.
                                it.price =
                                    productDetails.oneTimePurchaseOfferDetails!!.priceAmountMicros
                                mProductDetailMap[it.productId] = productDetails
                            }
                        }
                    }
                }
                // All loaded products are written back, matched or not, so the validated flags set
                // above are stored as well.
                IAMProductDao.insertAll(iamProductMap.values.toList())
                // Stored PURCHASED transactions stay PURCHASED in processPurchases while their
                // product is not stored. Now each one of a known real-money product gets its
                // quantity, e.g. quantity 100 plus extraQuantity 20 gives 120, and moves to
                // acknowledge for one-time products or to consume otherwise.
                val transactionList =
                    IAMTransactionDao.getTransactionListOfState(IAMTransactionState.PURCHASED)
                for (transaction in transactionList) {
                    val iamProduct = iamProductMap[transaction.productId]
                    if (iamProduct != null &&
                        iamProduct.currency() == IAMCurrency.REAL_MONEY &&
                        transaction.transactionState() == IAMTransactionState.PURCHASED
                    ) {
                        transaction.quantity = iamProduct.quantity + iamProduct.extraQuantity
                        if (iamProduct.isOneTimeProduct) { // Remove ADs
                            transaction.transactionState(IAMTransactionState.ACKNOWLEDGE_IN_PROCESS)
                        } else {  // Gems
                            transaction.transactionState(IAMTransactionState.CONSUME_IN_PROCESS)
                        }
                    }
                }
                // The whole list is written back, changed or not; these transactions are
                // acknowledged or consumed by the next validatePurchases run, which this method
                // does not start.
                IAMTransactionDao.insertAllTransactions(transactionList, null)
            }
        } else if (isTerribleFailure(billingResult)) {
            IAMLoggingHelper.logException(
                TAG,
                buildString {
                    append("onProductDetailsResponse - Unexpected error: ")
                    append(responseCode)
                    append(" ")
                    append(debugMessage)
                }
            )
        } else {
            IAMLoggingHelper.logException(
                TAG,
                buildString {
                    append("onProductDetailsResponse: ")
                    append(responseCode)
                    append(" ")
                    append(debugMessage)
                }
            )
        }
        // Runs after every response, success or not. The flag is cleared so a new query may start,
        // a purchase request waiting in GETTING_PRODUCT_DETAILS checks the refreshed map, a
        // waiting product query reports finished, and observers are told to reload.
        isProductQueryInProcess = false
        checkAndProcessPurchaseRequest()
        checkAndProcessProductQueryRequest()
        SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.BILLING_PURCHASE_UPDATE)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Marks the flow as ended before anything else, so the purchase machine's next call in
        // PURCHASE_REQUEST_STARTED reports a result instead of waiting.
        isPurchaseFlowEnded = true
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        IAMLoggingHelper.log(
            TAG,
            buildString {
                append("onPurchasesUpdated: ")
                append(responseCode)
                append(" ")
                append(debugMessage)
            }
        )
        // With a purchase list, the request is completed by processPurchases after the purchases
        // are stored, so the caller hears of success only once they are written.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                processPurchases(purchases)
            } else {
                // Handle null purchase list
                checkAndProcessPurchaseRequest()
            }
        } else {
            // Any non-OK code is mapped by purchaseError and passed in, so the waiting request
            // fails with it; for example USER_CANCELED reaches the caller as
            // GOOGLE_BILLING_USER_CANCELED.
            checkAndProcessPurchaseRequest(purchaseError(billingResult))
        }
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
        val responseCode = billingResult.responseCode
        // Owned purchases go through the same processPurchases path as new ones; a failed query is
        // only logged and leaves any purchase request as it is.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(purchasesList)
        } else {
            val requestError = purchaseError(billingResult)
            IAMLoggingHelper.logException(
                TAG,
                "onQueryPurchasesResponseFailed: ${requestError.errorLabel()}"
            )
        }
    }


    /* Process the purchases */
    private fun processPurchases(purchaseList: MutableList<Purchase>) {
        IAMLoggingHelper.log(TAG, "processPurchases: ${purchaseList.size} purchase(s)")
        // All work runs as a coroutine on the SDK's external scope, so the Play callback that
        // called this returns at once.
        SelriVioSDK.getInstance().getExternalScope().launch {
            SelriVioSDK.getInstance().userId()
            val upSyncITransactionEntityList = mutableListOf<IAMTransaction>()
            // Stored transactions are fetched in one call for all tokens and keyed by token.
            // Products are keyed by id, using only the first product id of each purchase, which is
            // also the id put on the transaction.
            val iapTransactionMap = IAMTransactionDao.getTransactionListByTransactionToken(
                purchaseList.map { it.purchaseToken }
            ).associateBy { it.token }
            val iapProductMap = IAMProductDao.getProductListByIds(purchaseList.map { it.products[0] })
                .associateBy { it.productId }
            for (purchase in purchaseList) {
                IAMLoggingHelper.log(
                    TAG,
                    "processPurchases: ${purchase.purchaseToken}"
                )
                // make sure the signatures from this app has not been tampered with
                val verificationResult =
                    IAMSecurityUtils.verifyPurchase(purchase.originalJson, purchase.signature)
                // A purchase whose signature does not verify is logged and skipped: it is neither
                // stored nor acknowledged or consumed here.
                if (verificationResult) {
                    val existingTransaction = iapTransactionMap[purchase.purchaseToken]
                    // Play's state is mapped with acknowledgement first, so an acknowledged
                    // purchase is ACKNOWLEDGED whatever its purchase state; otherwise PURCHASED
                    // and PENDING map across and anything else becomes UNSPECIFIED_STATE.
                    val purchaseState = if (purchase.isAcknowledged) {
                        IAMTransactionState.ACKNOWLEDGED
                    } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        IAMTransactionState.PURCHASED
                    } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                        IAMTransactionState.PENDING
                    } else {
                        IAMTransactionState.UNSPECIFIED_STATE
                    }
                    // A fresh transaction is built from Play's data every time; fields Play does
                    // not hold are copied from the stored one below.
                    val newOrExistingItem = IAMTransaction(
                        purchase.orderId,
                        purchase.products[0],
                        purchase.purchaseToken,
                        transactionType = IAMTransactionType.PURCHASE,
                        transactionState = purchaseState,
                        transactionTime = purchase.purchaseTime,
                        appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion()
                    )
                    val iamProduct = iapProductMap[newOrExistingItem.productId]
                    // For a known token, the stored quantity and modification time are kept, and
                    // the stored order id is kept when Play gives none. The transaction is flagged
                    // for up-sync if it already was or if its state changed.
                    if (existingTransaction != null) {
                        newOrExistingItem.quantity = existingTransaction.quantity
                        newOrExistingItem.lastModificationTime = existingTransaction.lastModificationTime
                        if (newOrExistingItem.orderId.isNullOrEmpty()) {
                            newOrExistingItem.orderId = existingTransaction.orderId
                        }
                        newOrExistingItem.upSyncPending =
                            existingTransaction.upSyncPending || newOrExistingItem.transactionState() != existingTransaction.transactionState()
                        // Play reporting PURCHASED here means the purchase is not acknowledged. A
                        // stored state whose purchaseValidationInProcess() is true is kept, and a
                        // stored ACKNOWLEDGED or CONSUMED moves back to the matching in-process
                        // state so it is worked on again.
                        if ((newOrExistingItem.transactionState() != existingTransaction.transactionState()) && (newOrExistingItem.transactionState() == IAMTransactionState.PURCHASED)) {
                            if (existingTransaction.transactionState().purchaseValidationInProcess()) {
                                newOrExistingItem.transactionState(existingTransaction.transactionState())
                            } else if (existingTransaction.transactionState() == IAMTransactionState.ACKNOWLEDGED) {
                                newOrExistingItem.transactionState(IAMTransactionState.ACKNOWLEDGE_IN_PROCESS)
                            } else if (existingTransaction.transactionState() == IAMTransactionState.CONSUMED) {
                                newOrExistingItem.transactionState(IAMTransactionState.CONSUME_IN_PROCESS)
                            }
                        }
                    } else {
                        newOrExistingItem.upSyncPending = true
                    }
                    // With a stored product, a transaction still PURCHASED after the merge gets
                    // its quantity from the product and is routed: one-time products to
                    // acknowledge, others to consume. A new purchase of a product with quantity
                    // 100 and extraQuantity 20 is stored as 120 in CONSUME_IN_PROCESS. Without a
                    // stored product it stays PURCHASED until onProductDetailsResponse routes it.
                    if (iamProduct != null) {
                        if (newOrExistingItem.transactionState() == IAMTransactionState.PURCHASED) {
                            newOrExistingItem.quantity = iamProduct.quantity + iamProduct.extraQuantity
                            if (iamProduct.isOneTimeProduct) { // Remove ADs
                                newOrExistingItem.transactionState(IAMTransactionState.ACKNOWLEDGE_IN_PROCESS)
                            } else { // Gems
                                newOrExistingItem.transactionState(IAMTransactionState.CONSUME_IN_PROCESS)
                            }
                        } else if (newOrExistingItem.upSyncPending && iamProduct.productType() != IAMProductType.REMOVE_ADS_PRODUCT && newOrExistingItem.quantity <= 0) {
                            newOrExistingItem.quantity = iamProduct.quantity + iamProduct.extraQuantity
                        }
                    }
                    // Only transactions flagged for up-sync are written; the others are left as
                    // stored.
                    if (newOrExistingItem.upSyncPending) {
                        upSyncITransactionEntityList.add(newOrExistingItem)
                    }
                } else {
                    IAMLoggingHelper.logException(
                        TAG,
                        "Invalid signature. Check to make sure your public key is correct."
                    )
                }
            }
            // Once all are written, stored transactions waiting for acknowledge or consume are
            // worked off. The request completion, refresh and analytics below do not wait for
            // Play's acknowledge or consume results, since validatePurchases returns before they
            // arrive.
            IAMTransactionDao.insertAllTransactions(upSyncITransactionEntityList, null)
            validatePurchases(
                IAMTransactionDao.getAcknowledgePendingTransactions().toMutableList(),
                IAMTransactionDao.getConsumePendingTransactions().toMutableList()
            )
            checkAndProcessPurchaseRequest()
            SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.BILLING_PURCHASE_UPDATE)
            IAMGoogleAnalytics.setRemoveAdsProperty(SelriVioSDK.getInstance().isRemoveAdsPurchased())
        }
    }

    /* Validate the purchases */
    private fun validatePurchases(
        acknowledgePendingPurchases: MutableList<IAMTransaction>,
        consumePendingPurchases: MutableList<IAMTransaction>,
    ) {
        // Works the two lists one item at a time: all acknowledges first, then all consumes, each
        // success calling this method again with the shortened lists. Acknowledge [A] with consume
        // [B, C] runs A, then B, then C, then the sync. A failure is logged and sent to analytics
        // and ends the run there, without the sync; the item keeps its stored state, so a later
        // run finds it again.
        if (acknowledgePendingPurchases.isNotEmpty()) {
            val purchaseToAcknowledge = acknowledgePendingPurchases.removeAt(0)
            SelriVioSDK.getInstance().getExternalScope().launch {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToAcknowledge.token).build()
                // ITEM_ALREADY_OWNED counts as success here through canFailGracefully, so the
                // purchase is stored as ACKNOWLEDGED and the chain goes on.
                billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams
                ) { billingResult ->
                    if (!(isSuccess(billingResult) || canFailGracefully(billingResult))) {
                        // Handle token acknowledgement failure
                        val purchaseError = purchaseError(billingResult)
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_RemoveAds_Purchase_AcknowledgeFailed",
                            "IAM_RemoveAds",
                            "IAM_RemoveAds_Purchase_AcknowledgeFailed_${purchaseError.errorLabel()}",
                            "IAM_RemoveAds_Purchase_AcknowledgeFailed_${purchaseError.errorLabel()}_${purchaseToAcknowledge.productId}"
                        )
                        IAMLoggingHelper.logException(
                            TAG,
                            "Failed to acknowledge for token ${purchaseToAcknowledge.token} - ${purchaseError.errorLabel()}"
                        )
                    } else {
                        // Purchase acknowledged
                        IAMLoggingHelper.log(
                            TAG,
                            "Acknowledge success - token: ${purchaseToAcknowledge.token}"
                        )
                        // The new state is written with upSyncPending set, the same flag
                        // processPurchases uses for changed transactions.
                        purchaseToAcknowledge.transactionState(IAMTransactionState.ACKNOWLEDGED)
                        purchaseToAcknowledge.upSyncPending = true
                        IAMTransactionDao.insertTransaction(purchaseToAcknowledge)

                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_RemoveAds_Purchase_acknowledged",
                            "IAM_RemoveAds",
                            "IAM_RemoveAds_Purchase_acknowledged",
                            "IAM_RemoveAds_Purchase_acknowledged_${purchaseToAcknowledge.productId}"
                        )
                        validatePurchases(
                            acknowledgePendingPurchases,
                            consumePendingPurchases
                        )
                    }
                }
            }
        } else if (consumePendingPurchases.isNotEmpty()) {
            // Consume is called directly rather than from a coroutine, and follows the same
            // success, ITEM_ALREADY_OWNED, failure and continuation rules as acknowledge.
            val entity = consumePendingPurchases.removeAt(0)
            billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(entity.token).build()
            ) { billingResult, _ ->
                if (!(isSuccess(billingResult) || canFailGracefully(billingResult))) {
                    // Handle token consumption failure
                    val error = purchaseError(billingResult)
                    IAMLoggingHelper.logException(
                        TAG,
                        "Failed to consume for token ${entity.token} - ${error.errorLabel()}"
                    )
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_Gems_Purchase_ConsumeFailed",
                        "IAM_Gems",
                        "IAM_Gems_Purchase_ConsumeFailed_${error.errorLabel()}",
                        "IAM_Gems_Purchase_ConsumeFailed_${error.errorLabel()}_${entity.productId}"
                    )
                } else {
                    // Purchase consumed
                    IAMLoggingHelper.log(
                        TAG,
                        "Consume success - token: ${entity.token}"
                    )
                    // A consumed transaction is stored as CONSUMED and flagged for up-sync before
                    // the next item starts.
                    entity.transactionState(IAMTransactionState.CONSUMED)
                    entity.upSyncPending = true
                    IAMTransactionDao.insertTransaction(entity)

                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_Gems_Purchase_Consumed",
                        "IAM_Gems",
                        "IAM_Gems_Purchase_Consumed",
                        "IAM_Gems_Purchase_Consumed_${entity.productId}"
                    )
                    validatePurchases(
                        acknowledgePendingPurchases,
                        consumePendingPurchases
                    )
                }
            }
        } else {
            // Reached only after every item in both lists succeeded, or when both lists were empty
            // from the start.
            SelriVioSDK.getInstance().syncIAMTransactions(false)
        }
    }

    /* Can the purchase request fail gracefully */
    private fun canFailGracefully(billingResult: BillingResult): Boolean =
        (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)

    /* Query the product details */
    private fun queryOneTimeProductDetails(retryCount: Int = 2) {
        // Sets the flag before the product list sync, so neither state machine starts a second
        // query meanwhile. The stored product list is synced first; Play is then asked for details
        // of the active real-money ids, and its answer comes to onProductDetailsResponse.
        isProductQueryInProcess = true
        IAMLoggingHelper.log(TAG, "queryOneTimeProductDetails")
        IAMHelperService.downSyncIAMProductList(object : IAMRequestCallback {
            override fun onSuccess() {
                val queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                val productsList = IAMHelperService.getActiveRealMoneyIAMProductIds().map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(
                            BillingClient.ProductType.INAPP
                        ).build()
                }
                // With no active real-money product ids no Play query is sent, and the query is
                // over (a later request, e.g. the store's after the product sync, asks again).
                if (productsList.isNotEmpty()) {
                    queryProductDetailsParams.setProductList(productsList)
                    billingClient.queryProductDetailsAsync(
                        queryProductDetailsParams.build(),
                        this@IAMGoogleService
                    )
                } else {
                    isProductQueryInProcess = false
                    checkAndProcessProductQueryRequest()
                }
                checkAndProcessPurchaseRequest()
            }

            override fun onFailure() {
                // Each retry calls this method with one less, so the default 2 gives three sync
                // attempts (2, 1, 0); after the last one the flag is cleared so a later request
                // can query again.
                if (retryCount > 0) {
                    queryOneTimeProductDetails(retryCount - 1)
                } else {
                    isProductQueryInProcess = false
                }
                checkAndProcessPurchaseRequest()
                checkAndProcessProductQueryRequest()
            }
        })
    }

    /* Destroy the service */
    fun onDestroy() {
        // Ends the connection only when ready; the client is then CLOSED, so the next
        // reconnectWithBillingClient builds a new one.
        IAMLoggingHelper.log(TAG, "ON_DESTROY")
        if (billingClient.isReady) {
            IAMLoggingHelper.log(TAG, "BillingClient can only be used once -- closing connection")
            billingClient.endConnection()
        }
        isProductQueryInProcess = false
    }

    /* Get the purchase error */
    private fun purchaseError(billingResult: BillingResult): IAMTransactionRequestError {
        // Maps each Play response code to this SDK's error, with any code not listed becoming
        // GOOGLE_BILLING_UNKNOWN_ERROR. OK maps to GOOGLE_BILLING_RESULT_OK, which the purchase
        // machine treats like no error.
        return when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> IAMTransactionRequestError.GOOGLE_BILLING_RESULT_OK
            BillingClient.BillingResponseCode.USER_CANCELED -> IAMTransactionRequestError.GOOGLE_BILLING_USER_CANCELED
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> IAMTransactionRequestError.GOOGLE_BILLING_BILLING_UNAVAILABLE
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> IAMTransactionRequestError.GOOGLE_BILLING_ITEM_UNAVAILABLE
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> IAMTransactionRequestError.GOOGLE_BILLING_DEVELOPER_ERROR
            BillingClient.BillingResponseCode.ERROR -> IAMTransactionRequestError.GOOGLE_BILLING_COMMON_ERROR
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> IAMTransactionRequestError.GOOGLE_BILLING_ITEM_ALREADY_OWNED
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> IAMTransactionRequestError.GOOGLE_BILLING_ITEM_NOT_OWNED
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> IAMTransactionRequestError.GOOGLE_BILLING_SERVICE_DISCONNECTED
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> IAMTransactionRequestError.GOOGLE_BILLING_FEATURE_NOT_SUPPORTED
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> IAMTransactionRequestError.GOOGLE_BILLING_SERVICE_UNAVAILABLE
            BillingClient.BillingResponseCode.NETWORK_ERROR -> IAMTransactionRequestError.GOOGLE_BILLING_NETWORK_ERROR
            else -> IAMTransactionRequestError.GOOGLE_BILLING_UNKNOWN_ERROR
        }
    }

    /* Is the purchase request successful */
    private fun isSuccess(billingResult: BillingResult): Boolean =
        billingResult.responseCode == BillingClient.BillingResponseCode.OK

    /* Is it a recoverable error */
    private fun isRecoverableError(billingResult: BillingResult): Boolean {
        return listOf(
            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
        ).contains(billingResult.responseCode)
    }

    /* Is it a non-recoverable error */
    private fun isNonrecoverableError(billingResult: BillingResult): Boolean {
        return listOf(
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR
        ).contains(billingResult.responseCode)
    }

    /* Is it a terrible failure */
    private fun isTerribleFailure(billingResult: BillingResult): Boolean {
        // Only chooses the log message in onProductDetailsResponse; both outcomes continue the
        // same way.
        return listOf(
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
            BillingClient.BillingResponseCode.USER_CANCELED
        ).contains(billingResult.responseCode)
    }

    /* Process the product purchase request */
    fun processProductPurchaseRequest(productId: String, callback: ProductPurchaseRequestCallback) {
        // Starts a purchase request for one product, replacing any held request; resetting the
        // state to NONE makes the machine begin at the connection check.
        requestedProductId = productId
        productPurchaseRequestCallback = callback
        productPurchaseRequestState = ProductPurchaseRequestState.NONE
        checkAndProcessPurchaseRequest()
    }

    /**
     * Moves the held purchase request one step per call, on a coroutine of the SDK's external
     * scope, re-entered by its own calls and by Play callbacks. With a ready client and cached
     * details it goes from NONE to CONNECTING_WITH_BILLING_CLIENT, then GETTING_PRODUCT_DETAILS,
     * then PURCHASE_REQUEST_STARTED, where it launches the flow; the call from onPurchasesUpdated
     * reports the result. The error argument is read only in PURCHASE_REQUEST_STARTED.
     */
    private fun checkAndProcessPurchaseRequest(iamPurchaseRequestError: IAMTransactionRequestError? = null) {
        SelriVioSDK.getInstance().getExternalScope().launch {
            // Every step first drops a request that has no callback or product id, or whose
            // callback says it is no longer active; neither callback method is called then.
            if (productPurchaseRequestCallback == null ||
                productPurchaseRequestCallback?.isPurchaseRequestActive() != true ||
                requestedProductId == null
            ) {
                closeProductPurchaseRequest()
                return@launch
            }

            // From NONE, a ready client lets the next step run at once; otherwise a connection is
            // started, and its setup or disconnect callback makes the next call.
            if (productPurchaseRequestState == ProductPurchaseRequestState.NONE) {
                productPurchaseRequestState =
                    ProductPurchaseRequestState.CONNECTING_WITH_BILLING_CLIENT
                if (billingClient.isReady) {
                    checkAndProcessPurchaseRequest()
                } else {
                    reconnectWithBillingClient()
                }
            } else if (productPurchaseRequestState == ProductPurchaseRequestState.CONNECTING_WITH_BILLING_CLIENT) {
                // The connection attempt is judged here: a client still not ready fails the
                // request with FAILED_TO_CONNECT_WITH_BILLING_CLIENT.
                if (!billingClient.isReady) {
                    val purchaseRequestError =
                        IAMTransactionRequestError.FAILED_TO_CONNECT_WITH_BILLING_CLIENT
                    IAMLoggingHelper.logException(
                        TAG,
                        "onPurchaseRequestStartFailed: ${purchaseRequestError.errorLabel()}"
                    )
                    productPurchaseRequestCallback?.purchaseRequestFailed(purchaseRequestError)
                    closeProductPurchaseRequest()
                    return@launch
                }
                productPurchaseRequestState = ProductPurchaseRequestState.GETTING_PRODUCT_DETAILS
                // Cached details let the flow go on at once. Otherwise a details query is started
                // unless one is running, and its response makes the next call.
                if (mProductDetailMap.containsKey(requestedProductId)) {
                    checkAndProcessPurchaseRequest()
                } else if (!isProductQueryInProcess) {
                    queryOneTimeProductDetails()
                }
            } else if (productPurchaseRequestState == ProductPurchaseRequestState.GETTING_PRODUCT_DETAILS) {
                // The state moves on before the checks, so any later call goes to the
                // PURCHASE_REQUEST_STARTED branch, which waits for the flow's end rather than
                // launching again.
                productPurchaseRequestState = ProductPurchaseRequestState.PURCHASE_REQUEST_STARTED
                // Details still missing, e.g. for an id Play did not return, fail the request with
                // PRODUCT_NOT_AVAILABLE.
                if (!mProductDetailMap.containsKey(requestedProductId)) {
                    val purchaseRequestError = IAMTransactionRequestError.PRODUCT_NOT_AVAILABLE
                    IAMLoggingHelper.logException(
                        TAG,
                        "onPurchasesRequestFailed: ${purchaseRequestError.errorLabel()}"
                    )
                    productPurchaseRequestCallback?.purchaseRequestFailed(purchaseRequestError)
                    closeProductPurchaseRequest()
                    return@launch
                }
                // The flow needs a live activity: a null, finishing or destroyed one fails the
                // request with UNKNOWN_ERROR.
                val activity = productPurchaseRequestCallback?.requestingActivity()
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    productPurchaseRequestCallback?.purchaseRequestFailed(IAMTransactionRequestError.UNKNOWN_ERROR)
                    closeProductPurchaseRequest()
                    return@launch
                }
                // Cleared just before launching, so only an onPurchasesUpdated that comes after
                // this launch can complete the request.
                isPurchaseFlowEnded = false
                // launchBillingFlow only tells whether the Play purchase screen could be shown;
                // the purchase outcome arrives later in onPurchasesUpdated.
                val billingResult = billingClient.launchBillingFlow(
                    activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                            listOf(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(
                                    mProductDetailMap[requestedProductId]!!
                                ).build()
                            )
                        ).build()
                ).apply {
                    IAMLoggingHelper.log(
                        TAG,
                        buildString {
                            append("launchBillingFlow: BillingResponse ")
                            append(responseCode)
                            append(" ")
                            append(debugMessage)
                        })
                }

                // Block the app open ad while the billing flow is shown
                if (isSuccess(billingResult) && activity is GameRootActivity){
                    activity.setAppOpenAdBlocker(AppOpenAdBlocker.IAP_PURCHASE)
                }
                // A flow that failed to start is reported at once with the mapped code; a started
                // one leaves the request in PURCHASE_REQUEST_STARTED.
                if (!isSuccess(billingResult)) {
                    // Handle error here
                    val purchaseRequestError = purchaseError(billingResult)
                    IAMLoggingHelper.logException(
                        TAG,
                        "onPurchaseRequestStartFailed: ${purchaseRequestError.errorLabel()}"
                    )
                    productPurchaseRequestCallback?.purchaseRequestFailed(purchaseRequestError)
                    closeProductPurchaseRequest()
                }
            } else if (productPurchaseRequestState == ProductPurchaseRequestState.PURCHASE_REQUEST_STARTED) {
                if (!isPurchaseFlowEnded) return@launch
                // Once the flow has ended, a non-null error other than GOOGLE_BILLING_RESULT_OK
                // fails the request. No error, as passed after processPurchases or for an OK
                // result without purchases, finishes it.
                if (iamPurchaseRequestError != null && iamPurchaseRequestError != IAMTransactionRequestError.GOOGLE_BILLING_RESULT_OK) {
                    // Handle error here
                    IAMLoggingHelper.logException(
                        TAG,
                        "onPurchasesRequestFailed: ${iamPurchaseRequestError.errorLabel()}"
                    )
                    productPurchaseRequestCallback?.purchaseRequestFailed(iamPurchaseRequestError)
                } else {
                    productPurchaseRequestCallback?.purchaseRequestFinished()
                }
                closeProductPurchaseRequest()
            } else {
                // Reached only in PURCHASE_REQUEST_FINISHED, that is, when the request has already
                // closed.
                closeProductPurchaseRequest()
            }
        }
    }

    /**
     * Clears the held request so later calls stop at the first check; nothing is reported here, so
     * every path reports to the callback before closing.
     */
    private fun closeProductPurchaseRequest() {
        requestedProductId = null
        productPurchaseRequestCallback = null
        productPurchaseRequestState = ProductPurchaseRequestState.PURCHASE_REQUEST_FINISHED
    }

    /**
     * Starts a product-details request, replacing any held callback without notifying it.
     */
    fun requestToQueryProductDetails(callback: ProductQueryRequestCallback) {
        productQueryRequestCallback = callback
        productQueryRequestState = ProductQueryRequestState.NONE
        checkAndProcessProductQueryRequest()
    }

    /**
     * Same one-step-per-call scheme as the purchase machine, but without an active check. From
     * NONE it connects or goes straight on. In CONNECTING_WITH_BILLING_CLIENT it finishes at once
     * if the client is still not ready, and otherwise starts a query unless one is running; the
     * next call then reports finished.
     */
    private fun checkAndProcessProductQueryRequest() {
        SelriVioSDK.getInstance().getExternalScope().launch {
            if (productQueryRequestState == ProductQueryRequestState.NONE) {
                productQueryRequestState = ProductQueryRequestState.CONNECTING_WITH_BILLING_CLIENT
                if (billingClient.isReady) {
                    checkAndProcessProductQueryRequest()
                } else {
                    reconnectWithBillingClient()
                }
            } else if (productQueryRequestState == ProductQueryRequestState.CONNECTING_WITH_BILLING_CLIENT) {
                // The same callback as on success, so the caller cannot tell a failed connection
                // from a finished query.
                if (!billingClient.isReady) {
                    productQueryRequestCallback?.onProductQueryFinished()
                    closeProductQueryRequest()
                    return@launch
                }
                productQueryRequestState = ProductQueryRequestState.GETTING_PRODUCT_DETAILS

                if (!isProductQueryInProcess) {
                    queryOneTimeProductDetails()
                }
            } else if (productQueryRequestState == ProductQueryRequestState.GETTING_PRODUCT_DETAILS) {
                // Whichever callback next re-enters ends the request; after a normal query that is
                // onProductDetailsResponse, by which time the products are stored.
                productQueryRequestCallback?.onProductQueryFinished()
                closeProductQueryRequest()
            } else {
                closeProductQueryRequest()
            }
        }
    }

    /**
     * Also clears isProductQueryInProcess, so the next request may start a new query even if one
     * was still running.
     */
    private fun closeProductQueryRequest() {
        productQueryRequestCallback = null
        isProductQueryInProcess = false
        productQueryRequestState = ProductQueryRequestState.PRODUCT_QUERY_REQUEST_FINISHED
    }
}

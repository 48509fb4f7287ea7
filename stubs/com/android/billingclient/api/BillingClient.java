// Stand-in for Play Billing: BillingClient, answering unpaid. The Play Store it talks to starts
// empty: no product details and no purchases. Only a test's own call through BillingClient.Testing
// adds products or purchases; without one, a purchase flow ends USER_CANCELED with no purchase.
// Listeners are called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // The stand-in Play Store, shared by every client of the process.
    private static final Object LOCK = new Object();
    private static final Map<String, ProductDetails> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>(); // by purchase token
    private static final Map<String, Purchase> FLOW_PURCHASES = new LinkedHashMap<>(); // by product id

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Play Billing answers a call made while CONNECTING with DEVELOPER_ERROR. Here the call queues
     * a second connect instead, and since the first runs earlier and leaves CONNECTED, the second
     * listener is never called.
     */
    public void startConnection(BillingClientStateListener listener) {
        if (connectionState == ConnectionState.CLOSED) {
            post(() -> listener.onBillingSetupFinished(
                    result(BillingResponseCode.DEVELOPER_ERROR, "Client is already closed and cannot be reused.")));
            return;
        }
        if (connectionState == ConnectionState.CONNECTED) {
            post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
            return;
        }
        connectionState = ConnectionState.CONNECTING;
        post(() -> {
            if (connectionState != ConnectionState.CONNECTING) return; // ended meanwhile
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    /**
     * Play Billing also unbinds its service here. This only sets CLOSED, which makes a connect
     * still queued by startConnection return without calling its listener.
     */
    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onProductDetailsResponse(disconnected(),
                    new QueryProductDetailsResult(Collections.<ProductDetails>emptyList())));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        synchronized (LOCK) {
            for (QueryProductDetailsParams.Product product : params.productList()) {
                ProductDetails details = PRODUCTS.get(product.productId());
                if (details != null && details.getProductType().equals(product.productType())) {
                    found.add(details);
                }
            }
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>()));
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (LOCK) {
            for (Purchase purchase : OWNED.values()) {
                if (params.productType().equals(typeOf(purchase))) owned.add(purchase);
            }
        }
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    /**
     * Returns OK when the (invisible) flow starts; its outcome reaches the PurchasesUpdatedListener:
     * the purchase a test queued for the product, ITEM_ALREADY_OWNED, or USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return disconnected();
        // Only the first ProductDetailsParams is read, and the activity is never used: no purchase
        // screen appears, whereas Play Billing shows one over that activity.
        ProductDetails details = params.productDetailsParamsList().get(0).productDetails();
        String productId = details.getProductId();
        Purchase bought;
        boolean alreadyOwned = false;
        synchronized (LOCK) {
            if (!PRODUCTS.containsKey(productId)) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "Product is not available: " + productId);
            }
            // A queued flow purchase is used once. The next flow for that product then finds it
            // owned and ends ITEM_ALREADY_OWNED until consumeAsync removes it.
            bought = FLOW_PURCHASES.remove(productId);
            if (bought != null) {
                OWNED.put(bought.getPurchaseToken(), bought);
            } else {
                for (Purchase purchase : OWNED.values()) {
                    if (purchase.getProducts().contains(productId)) alreadyOwned = true;
                }
            }
        }
        final Purchase purchase = bought;
        final boolean owned = alreadyOwned;
        post(() -> {
            if (purchase != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            } else if (owned) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow."), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onAcknowledgePurchaseResponse(disconnected()));
            return;
        }
        BillingResult outcome;
        synchronized (LOCK) {
            Purchase purchase = OWNED.get(params.getPurchaseToken());
            if (purchase == null) {
                outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
            } else if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                outcome = result(BillingResponseCode.DEVELOPER_ERROR, "Only purchased items can be acknowledged.");
            } else {
                purchase.acknowledgedLocally = true;
                outcome = result(BillingResponseCode.OK, "");
            }
        }
        post(() -> listener.onAcknowledgePurchaseResponse(outcome));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        if (!isReady()) {
            post(() -> listener.onConsumeResponse(disconnected(), token));
            return;
        }
        BillingResult outcome;
        synchronized (LOCK) {
            Purchase purchase = OWNED.get(token);
            if (purchase == null) {
                outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
            } else if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                outcome = result(BillingResponseCode.DEVELOPER_ERROR, "Only purchased items can be consumed.");
            } else {
                OWNED.remove(token);
                outcome = result(BillingResponseCode.OK, "");
            }
        }
        post(() -> listener.onConsumeResponse(outcome, token));
    }

    /**
     * Play Billing knows each purchase's type. Here it is the type of the first of its products
     * that is listed, or INAPP when none is, so a purchase whose products were never listed
     * answers INAPP queries and not SUBS ones.
     */
    private static String typeOf(Purchase purchase) {
        for (String productId : purchase.getProducts()) {
            ProductDetails details = PRODUCTS.get(productId);
            if (details != null) return details.getProductType();
        }
        return ProductType.INAPP;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.of(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProductsEnabled()) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }

    /** Test hooks: the only way products or purchases enter the stand-in Play Store. */
    public static final class Testing {
        private Testing() {
        }

        /** Lists a product (one-time offer details for INAPP products) and returns it. */
        public static ProductDetails addProductDetails(String productId, String productType, String name,
                                                       String description, String formattedPrice,
                                                       long priceAmountMicros) {
            ProductDetails.OneTimePurchaseOfferDetails offer = ProductType.INAPP.equals(productType)
                    ? new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros) : null;
            ProductDetails details = new ProductDetails(productId, productType, name, description, offer);
            synchronized (LOCK) {
                PRODUCTS.put(productId, details);
            }
            return details;
        }

        /** Adds a purchase the user already owns (listed by queryPurchasesAsync). */
        public static void addPurchase(Purchase purchase) {
            synchronized (LOCK) {
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
        }

        /** The next purchase flow for the purchase's first product completes with this purchase. */
        public static void setFlowPurchase(Purchase purchase) {
            synchronized (LOCK) {
                // Keyed by the first product alone, so a second call for that product replaces the
                // purchase queued before.
                FLOW_PURCHASES.put(purchase.getProducts().get(0), purchase);
            }
        }

        /** Purchases currently owned (not consumed). */
        public static List<Purchase> ownedPurchases() {
            synchronized (LOCK) {
                return new ArrayList<>(OWNED.values());
            }
        }

        /**
         * Nothing else empties the static store, so products and purchases that a test adds stay
         * for later tests unless this runs between them.
         */
        public static void reset() {
            synchronized (LOCK) {
                PRODUCTS.clear();
                OWNED.clear();
                FLOW_PURCHASES.clear();
            }
        }
    }
}

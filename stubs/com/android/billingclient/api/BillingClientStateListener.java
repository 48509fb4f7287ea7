// Stand-in for Play Billing: connection callbacks of BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * The BillingClient here never calls this, while Play Billing calls it when its service
     * connection is lost.
     */
    void onBillingServiceDisconnected();
}

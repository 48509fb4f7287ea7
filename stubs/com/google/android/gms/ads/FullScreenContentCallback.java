// Stand-in for Google Mobile Ads: events of a full-screen ad (interstitial, app-open, rewarded).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** Show error: the ad was already shown once. */
    public static final int ERROR_CODE_AD_REUSED = 1;

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}

/*
 * Callback contract for the end of an interstitial request, reporting whether an ad was actually
 * shown.
 */
package unnamed;

/**
 * Told when an interstitial request is over: shown true after the ad was closed, false when no ad
 * could be shown. Either way the screen may go on.
 */
public interface InterstitialListener {
    void onInterstitialClosed(boolean shown);
}

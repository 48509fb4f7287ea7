/*
 * Chooses between the game-start and the regular interstitial unit and offers one load, state and
 * show surface over both. Each unit is created on the first load that needs it and then kept.
 * loadInterstitial remembers the application context, so the fallback can start a load by itself
 * once the game-start unit gives up.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.selrivio.SelriVioSDK;

/**
 * The interstitial pair: primary is the game-start unit (GS_INTERSTITIAL), secondary the regular
 * one (INTERSTITIAL). The rule is the one of InterstitialAdSet.loadInterstitial: with gameStartUnit
 * set only the primary unit is used, otherwise only the secondary one; a unit already held or
 * loading makes a load a no-op. When the game-start unit runs out of retries the pair falls back to
 * the regular unit for good.
 */
public final class InterstitialAds {
    public InterstitialAdUnit primary;
    public InterstitialAdUnit secondary;
    public InterstitialListener listener;
    public boolean gameStartUnit;
    private Context appContext;

    public InterstitialAds() {
        // Whether the game-start unit is used is read from the SDK client once, when the pair is
        // built.
        this.gameStartUnit = SelriVioSDK.getInstance().getClient().gameStartAdSupported();
    }

    public void loadInterstitial(Context context) {
        appContext = context.getApplicationContext();
        // An ad held by either unit stops any new load, so this path never holds two ads at once.
        if (isLoaded()) return;
        if (gameStartUnit) {
            if (primary == null) {
                // Created once; the listener is copied only at creation, later ones are set on it.
                primary = new InterstitialAdUnit(AdType.GS_INTERSTITIAL, this::fallBackToRegularUnit);
                primary.listener = listener;
            }
            primary.load(context);
        } else {
            // After a fallback, the regular unit waits while a game-start load is still in flight.
            if (primary != null && primary.state == AdState.LOADING) return;
            if (secondary == null) {
                secondary = new InterstitialAdUnit(AdType.INTERSTITIAL, null);
                secondary.listener = listener;
            }
            secondary.load(context);
        }
    }

    private void fallBackToRegularUnit() {
        gameStartUnit = false;
        // Every loadInterstitial call sets appContext before the primary unit can exist, so it is
        // non-null whenever this fallback runs.
        if (appContext != null) loadInterstitial(appContext);
    }

    public boolean isLoaded() {
        return (primary != null && primary.isLoaded()) || (secondary != null && secondary.isLoaded());
    }

    public boolean isShowing() {
        return (primary != null && primary.state == AdState.SHOWING)
                || (secondary != null && secondary.state == AdState.SHOWING);
    }

    /** Shows whichever unit holds an ad, the game-start one first; with none the listener hears false. */
    public void show(Activity activity, AdSpot spot, String source) {
        // If the primary unit exists but is empty, the secondary unit is chosen, and its own show
        // reports false when it holds nothing.
        InterstitialAdUnit unit = primary != null && primary.isLoaded() ? primary : secondary;
        if (unit == null) {
            if (listener != null) listener.onInterstitialClosed(false);
            return;
        }
        unit.show(activity, spot.name() + "_" + source);
    }
}

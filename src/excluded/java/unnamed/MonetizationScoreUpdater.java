/*
 * Listener for one interstitial ad unit that forwards start, stop and change events into
 * coroutines launched on the SDK-wide coroutine scope, and reports paid-ad values to analytics.
 * onStart also raises a stored monetization score by a remote-config factor each time it runs.
 * onFailure only null-checks its message.
 */
package unnamed;

import android.app.Activity;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.data.local.IAMPrefDao;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;

public final class MonetizationScoreUpdater implements Listener, AdEventListener {
    public final int mode;

    public final InterstitialAdUnit adController;

    public final Activity activity;

    public MonetizationScoreUpdater(InterstitialAdUnit interstitialAdUnit, int mode, Activity activity) {
        this.adController = interstitialAdUnit;
        this.mode = mode;
        this.activity = activity;
    }

    @Override 
    public final void onStart() {
        MonetizationScoreUpdater lifecycle = this;
        CoroutineScope orCreateCoroutineScope = StringUtils.coroutineScope(SelriVioSDK.Companion);
        InterstitialAdUnit interstitialAdUnit = lifecycle.adController;
        int currentMode = lifecycle.mode;
        // Start and stop launch the same lambda type with this unit and mode; only its last
        // constructor argument differs, 1 here and 0 in onStop.
        CoroutineLauncher.launch(
                orCreateCoroutineScope, null, null,
                new MonetizationScoreLambda(currentMode, interstitialAdUnit, null, 1), 3);
        IAMPrefDao iAMPrefDao = IAMPrefDao.INSTANCE;
        SDKRemoteConfigHelper sDKRemoteConfigHelper = SDKRemoteConfigHelper.INSTANCE;
        int initialScore = sDKRemoteConfigHelper.getInitialMonetizationScore();
        Activity activity = lifecycle.activity;
        // The remote initial score is passed as the default for the stored read, and the saved
        // value is the read value plus the factor, so a stored 10 with a factor of 5 saves 15.
        int currentScore = iAMPrefDao.getIntValue(activity, "pref_user_app_monetization_score",
                initialScore);
        iAMPrefDao.saveIntVal(activity, "pref_user_app_monetization_score",
                sDKRemoteConfigHelper.getMonetizationScoreIncreaseFactor() + currentScore);
    }

    @Override 
    public final void onStop() {
        MonetizationScoreUpdater lifecycle = this;
        CoroutineScope orCreateCoroutineScope = StringUtils.coroutineScope(SelriVioSDK.Companion);
        InterstitialAdUnit interstitialAdUnit = lifecycle.adController;
        int currentMode = lifecycle.mode;
        CoroutineLauncher.launch(
                orCreateCoroutineScope, null, null,
                new MonetizationScoreLambda(currentMode, interstitialAdUnit, null, 0), 3);
    }

    @Override 
    public final void onChange(ActionCallback onChangeLambda) {
        // getClass() throws NullPointerException on a null callback before anything is launched.
        onChangeLambda.getClass();
        CoroutineLauncher.launch(StringUtils.coroutineScope(SelriVioSDK.Companion), null, null,
                new AdChangeLambda(mode, adController,
                        onChangeLambda, null), 3);
    }

    @Override
    public final void onFailure(String str) {
        str.getClass();
    }

    @Override 
    public final void onEvent(AdValue adValue) {
        // Revenue is labelled "interstitial_" plus the unit id, with the precision code turned
        // into its name.
        IAMGoogleAnalytics.INSTANCE.sendAdRevenue("interstitial_".concat(adController.adUnitId), "",
                adValue.valueMicros, adValue.currencyCode,
                HashUtil.precisionName(adValue.precisionType));
    }
}

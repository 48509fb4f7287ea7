/*
 * Wraps one AdMob interstitial unit as a small state machine. load moves NONE to LOADING, and the
 * load callback moves it to LOADED or back to NONE. show moves it to SHOWING, and closing or
 * failing to show returns it to NONE and starts a fresh load. Every step sends an analytics event
 * with a state name and a label. Loads and load failures also raise stored counters that are
 * pushed as user properties. The fields are public so InterstitialAds can read the state of its
 * units.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.data.local.IAMPrefDao;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * One interstitial ad unit holding at most one ad. A load while one is in flight, held or on
 * screen does nothing. Failed loads are retried up to the remote cap unless the failure is a
 * network one; when the retries are used up, onLoadFailed (if any) runs.
 */
public final class InterstitialAdUnit {
    /** AdMob interstitials are served for one hour after loading. */
    private static final long AD_EXPIRY_MS = 3600000L;

    public final AdType adType;
    public final String adUnitId;
    public final Runnable onLoadFailed;
    public AdState state = AdState.NONE;
    public InterstitialListener listener;
    public InterstitialAd ad;
    public long loadedTime;
    public int retryCount;
    /** Where the last show happened, sent with the show events. */
    public String placement = "";

    /**
     * The unit id is fetched once, at construction, from the SDK client callback for this ad type.
     */
    public InterstitialAdUnit(AdType adType, Runnable onLoadFailed) {
        this.adType = adType;
        this.onLoadFailed = onLoadFailed;
        this.adUnitId = SelriVioSDK.getInstance().getClientCallback().admobAdUnitId(adType);
    }

    public boolean isLoaded() {
        return state == AdState.LOADED && ad != null;
    }

    public void load(Context context) {
        // A remove-ads purchase stops every load, including retries and the reloads after a show.
        if (state != AdState.NONE || SelriVioSDK.getInstance().isRemoveAdsPurchased()) return;
        // The load callbacks capture only the application context, not the activity passed in.
        final Context appContext = context.getApplicationContext();
        state = AdState.LOADING;
        // ad is cleared before the request, so isLoaded stays false for the whole load.
        ad = null;
        InterstitialAd.load(appContext, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                onLoaded(appContext, interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                onFailed(appContext, loadAdError);
            }
        });
    }

    private void onLoaded(Context context, InterstitialAd loaded) {
        state = AdState.LOADED;
        // A success resets the retry budget, so the next run of failures gets the full cap again.
        retryCount = 0;
        ad = loaded;
        loadedTime = SystemClock.elapsedRealtime();
        DnsSinkholeProbe.INSTANCE.reportAdsOk();
        IAMPrefDao dao = IAMPrefDao.INSTANCE;
        // The stored count goes up by one per successful load across app runs, and the same total
        // is set as the analytics property.
        int count = dao.getIntValue(context, IAMPrefDao.PREF_INTERSTITIAL_ADS_LOADED_COUNT) + 1;
        dao.saveIntVal(context, IAMPrefDao.PREF_INTERSTITIAL_ADS_LOADED_COUNT, count);
        IAMGoogleAnalytics.INSTANCE.setInterstitialAdLoadCountProperty(count);
        sendEvent("Loaded", label(), "AM_InterstitialAdLoaded");
    }

    /**
     * Load state is cleared first, so a retry starts from NONE. Network failures (and internal
     * errors while offline) are counted apart and never retried.
     */
    private void onFailed(Context context, LoadAdError error) {
        state = AdState.NONE;
        ad = null;
        sendEvent("LoadFailed", label(), "AM_InterstitialAdLoadFailed");
        IAMPrefDao dao = IAMPrefDao.INSTANCE;
        if (!AdManager.isNetworkFailure(error)) {
            // The cap is read again on every failure. Example: with a cap of 2 the unit makes the
            // first load plus two retries, and the third failure runs onLoadFailed.
            if (retryCount < SDKRemoteConfigHelper.INSTANCE.maxAdRetryMaxCount(adType)) {
                sendEvent("LoadFailedRetry", label(), "AM_InterstitialAdLoadFailed_Retry");
                retryCount++;
                // The retry starts at once, with no delay between attempts.
                load(context);
            } else {
                int count = dao.getIntValue(context, IAMPrefDao.PREF_INTERSTITIAL_ADS_LOAD_FAILED_OTHER_COUNT) + 1;
                dao.saveIntVal(context, IAMPrefDao.PREF_INTERSTITIAL_ADS_LOAD_FAILED_OTHER_COUNT, count);
                IAMGoogleAnalytics.INSTANCE.setInterstitialAdLoadFailedOtherCountProperty(count);
                // retryCount is not reset on this path. A later load on this unit therefore gets
                // no retries until a load succeeds.
                if (onLoadFailed != null) onLoadFailed.run();
            }
        } else {
            sendEvent("LoadFailedNetworkError", label(), "AM_InterstitialAdLoadFailed_NetworkError");
            int count = dao.getIntValue(context, IAMPrefDao.PREF_INTERSTITIAL_ADS_LOAD_FAILED_NO_NETWORK_COUNT) + 1;
            dao.saveIntVal(context, IAMPrefDao.PREF_INTERSTITIAL_ADS_LOAD_FAILED_NO_NETWORK_COUNT, count);
            IAMGoogleAnalytics.INSTANCE.setInterstitialAdLoadFailedNoNetworkCountProperty(count);
            // A network failure neither retries nor runs onLoadFailed; the probe is told the
            // current connectivity instead.
            DnsSinkholeProbe.INSTANCE.onConnectivityChanged(NetworkManager.INSTANCE.isConnected());
        }
    }

    /**
     * Shows the held ad; without one the listener hears false at once. The state turns SHOWING
     * before the ad is handed over, so other ads see it as on screen from this call on. A new ad is
     * loaded once this one is closed or fails to show.
     */
    public void show(final Activity activity, String placement) {
        // The ad is read into a local, so the callbacks below and the show call all refer to this
        // one ad even after the field is cleared.
        InterstitialAd shown = ad;
        if (!isLoaded() || shown == null) {
            // The state is not touched here, so a unit that is still LOADING keeps loading.
            notifyClosed(false);
            return;
        }
        // The placement is kept in a field so that the Shown and Dismissed events report where
        // this show happened.
        this.placement = placement;
        shown.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                sendEvent("Shown", InterstitialAdUnit.this.placement, "AM_InterstitialAdShown");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                state = AdState.NONE;
                ad = null;
                sendEvent("Dismissed", InterstitialAdUnit.this.placement, "AM_InterstitialAdDismissed");
                notifyClosed(true);
                load(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                state = AdState.NONE;
                ad = null;
                // The failure event's label carries the error code, as Error_ followed by the
                // code, instead of the placement.
                sendEvent("FailedToShow", "Error_" + adError.getCode(), "AM_InterstitialAdFailedToShow");
                notifyClosed(false);
                // Reloading with the activity still loads under its application context, because
                // load converts it.
                load(activity);
            }
        });
        // Revenue is reported under interstitial_ plus the unit id, which keeps the two units
        // apart.
        shown.setOnPaidEventListener(adValue -> AdManager.reportRevenue("interstitial_" + adUnitId, adValue));
        state = AdState.SHOWING;
        shown.show(activity);
    }

    /** On a screen's resume an ad past its serving time is dropped and a fresh one loaded. */
    public void resume(Activity activity) {
        // elapsedRealtime keeps counting through deep sleep, so time asleep counts toward expiry.
        // Example: an ad loaded at 1,000 ms is dropped by a resume at 3,601,001 ms.
        if (isLoaded() && SystemClock.elapsedRealtime() - loadedTime > AD_EXPIRY_MS) {
            state = AdState.NONE;
            ad = null;
            sendEvent("Expired", label(), "AM_InterstitialAdExpired");
            load(activity);
        }
    }

    private void notifyClosed(boolean shown) {
        // With no listener set, the close is silent.
        InterstitialListener current = listener;
        if (current != null) current.onInterstitialClosed(shown);
    }

    private String label() {
        return adType.name();
    }

    /**
     * All steps share the AM_Interstitial event with State and Label as parameters; clarity
     * carries the name specific to each step.
     */
    private static void sendEvent(String state, String label, String clarity) {
        Map<String, String> params = MapsKt.mapOf(new Pair<>("State", state), new Pair<>("Label", label));
        IAMGoogleAnalytics.INSTANCE.sendAdEvent("AM_Interstitial", params, clarity);
    }
}

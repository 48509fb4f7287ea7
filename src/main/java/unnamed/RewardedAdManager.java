/*
 * Keeps one rewarded ad cycling. load fetches an ad and retries failures that are not network
 * failures, show displays it, and the dismiss callback clears it and calls load again. Each
 * outcome goes two ways: to host as a ready flag and to rewardListener as an event of the current
 * request, and each step also sends an analytics event. The fields isLoading, isShowing and ad
 * together decide whether load or show may go ahead, so they are set before the SDK calls and
 * cleared inside its callbacks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The rewarded ad unit, holding at most one ad. The screen on top (host) hears whether an ad is
 * ready; the latest watch-ad request (rewardListener) hears load, reward, close and failures. It
 * is kept after the close because the reward may arrive just after it. Rewarded ads are asked for by the user to earn gems, so
 * remove-ads does not stop them.
 */
public final class RewardedAdManager {
    public RewardedAd ad;
    public String adUnitId;
    public boolean isLoading;
    public boolean isShowing;
    public int retryCount;
    public RewardAdStateListener host;
    public RewardAdListener rewardListener;

    /**
     * Ready only while an ad is held and not on screen; during display ad stays set until it is
     * dismissed or fails.
     */
    public boolean isLoaded() {
        return ad != null && !isShowing;
    }

    public void load(Context context) {
        // Only one load may run at a time, and none while an ad is held or showing, so a second
        // request cannot replace the current ad.
        if (isLoading || isShowing || ad != null) return;
        // The load callback keeps this context for its retries, and the application context
        // outlives the activity that was passed in.
        final Context appContext = context.getApplicationContext();
        isLoading = true;
        adUnitId = SelriVioSDK.getInstance().getClientCallback().admobAdUnitId(AdType.REWARDED);
        sendEvent("LoadStarted", "AM_RewardedAdLoadStarted");
        RewardedAd.load(appContext, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                isLoading = false;
                retryCount = 0;
                ad = rewardedAd;
                DnsSinkholeProbe.INSTANCE.reportAdsOk();
                sendEvent("Loaded", "AM_RewardedAdLoaded");
                if (host != null) host.rewardAdStateChanged(true);
                // Read into a local once, so the null check and the call use the same listener.
                RewardAdListener listener = rewardListener;
                if (listener != null) listener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                isLoading = false;
                ad = null;
                sendEvent("LoadFailed", "AM_RewardedAdLoadFailed");
                boolean networkFailure = AdManager.isNetworkFailure(loadAdError);
                // Only non-network errors are retried, and only while retryCount is below the
                // remote limit. With a limit of 2: a failure at 0 retries and sets it to 1, a
                // failure at 1 retries and sets it to 2, and a failure at 2 gives up, so there are
                // three attempts in all.
                if (!networkFailure && retryCount < SDKRemoteConfigHelper.INSTANCE.maxAdRetryMaxCount(AdType.REWARDED)) {
                    sendEvent("LoadFailedRetry", "AM_RewardedAdLoadFailed_Retry");
                    retryCount++;
                    // isLoading was cleared above and ad is null, so this call passes the guard at
                    // the top of load.
                    load(appContext);
                    return;
                }
                // Reset so that a later call to load starts with the full number of retries.
                retryCount = 0;
                if (networkFailure) {
                    // A network failure is not retried; instead the DNS probe is told whether the
                    // device is online.
                    DnsSinkholeProbe.INSTANCE.onConnectivityChanged(NetworkManager.INSTANCE.isConnected());
                }
                if (host != null) host.rewardAdStateChanged(false);
                RewardAdListener listener = rewardListener;
                if (listener != null) listener.onFailedToLoad();
            }
        });
    }

    /** Shows the held ad; the reward and the close reach rewardListener, then the next ad is loaded. */
    public void show(final Activity activity) {
        // If there is no ad, or one is already on screen, the request hears a show failure at once
        // and nothing is displayed.
        RewardedAd shown = ad;
        if (shown == null || isShowing) {
            RewardAdListener listener = rewardListener;
            if (listener != null) listener.onFailedToShow();
            return;
        }
        shown.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                sendEvent("Shown", "AM_RewardedAdShown");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                isShowing = false;
                // ad must be cleared before load, because load returns early while an ad is held;
                // the next ad is then ready for the following request.
                ad = null;
                sendEvent("Dismissed", "AM_RewardedAdDismissed");
                if (host != null) host.rewardAdStateChanged(false);
                RewardAdListener listener = rewardListener;
                if (listener != null) listener.onClosed();
                load(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                isShowing = false;
                isLoading = false;
                ad = null;
                sendEvent("FailedToShow", "AM_RewardedAdFailedToShow");
                if (host != null) host.rewardAdStateChanged(false);
                RewardAdListener listener = rewardListener;
                if (listener != null) listener.onFailedToShow();
            }
        });
        // Paid events report revenue under the unit id with a rewarded_ prefix.
        shown.setOnPaidEventListener(adValue -> AdManager.reportRevenue("rewarded_" + adUnitId, adValue));
        // Set before show, so from here on isLoaded and load treat the ad as taken.
        isShowing = true;
        shown.show(activity, rewardItem -> {
            sendEvent("Rewarded", "AM_RewardedAdRewarded");
            RewardAdListener listener = rewardListener;
            if (listener != null) listener.onEarnedReward();
        });
    }

    private static void sendEvent(String state, String clarity) {
        // Each event goes out under the AM_Rewarded name with its state in the params; clarity is
        // passed as a separate argument.
        Map<String, String> params = MapsKt.mapOf(new Pair<>("State", state), new Pair<>("Label", ""));
        IAMGoogleAnalytics.INSTANCE.sendAdEvent("AM_Rewarded", params, clarity);
    }
}

/*
 * load builds the AdView on first use, with its unit id, size and listeners, then moves it into
 * the given container through attach. It requests an ad only when none is loaded or in flight. The
 * loading flag allows one unanswered request at a time; each request also posts noCallbackRetry on
 * a main-looper handler, and both listener callbacks cancel it. loaded and retryCount survive
 * screen changes, so a banner that has already loaded shows at once in the next container, while
 * destroy resets loaded and loading so the next load builds a new view.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The one banner shared by the game screens: a single AdView moved into the container of the
 * screen in front. The container stays hidden until an ad has loaded. A failed load is retried up
 * to the remote cap; a load that gets no answer within the remote delay is asked again when
 * remote config allows.
 */
public final class BannerAdManager {
    public AdView adView;
    public ViewGroup container;
    public int retryCount;
    public boolean loaded;
    private boolean loading;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Does something only while a request is still unanswered after the delay. loading is cleared
     * before the new request because request() returns early while it is set.
     */
    private final Runnable noCallbackRetry = () -> {
        if (loading && adView != null && SDKRemoteConfigHelper.INSTANCE.isBannerAdNoCallbackRetryEnabled()) {
            sendEvent("NoCallback", "AM_BannerAdNoCallback");
            loading = false;
            request();
        }
    };

    public void load(Activity activity, ViewGroup newContainer) {
        if (adView == null) {
            String adUnitId = SelriVioSDK.getInstance().getClientCallback().admobAdUnitId(AdType.BANNER);
            AdView view = new AdView(activity);
            view.setAdUnitId(adUnitId);
            // The size is fixed when the view is built, so attaching the banner later to a wider
            // or narrower container does not change it.
            view.setAdSize(adSize(activity, newContainer));
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Cancelling the timer stops a late no-callback retry from starting a second
                    // request after an answer has arrived.
                    handler.removeCallbacks(noCallbackRetry);
                    loading = false;
                    loaded = true;
                    // A success restores the full retry budget for later failures.
                    retryCount = 0;
                    DnsSinkholeProbe.INSTANCE.reportAdsOk();
                    // container is null once destroy has run.
                    if (container != null) container.setVisibility(View.VISIBLE);
                    sendEvent("Loaded", "AM_BannerAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    handler.removeCallbacks(noCallbackRetry);
                    loading = false;
                    sendEvent("LoadFailed", "AM_BannerAdLoadFailed");
                    boolean networkFailure = AdManager.isNetworkFailure(loadAdError);
                    // Non-network errors retry at once, with no delay, until retryCount reaches
                    // the remote cap. With a cap of 2, the first two failures each request again
                    // and the third stops. Network errors never retry here; they pass the current
                    // connectivity to the probe. A later load() call still requests an ad whatever
                    // the count.
                    if (!networkFailure && retryCount < SDKRemoteConfigHelper.INSTANCE.maxAdRetryMaxCount(AdType.BANNER)) {
                        retryCount++;
                        request();
                    } else if (networkFailure) {
                        DnsSinkholeProbe.INSTANCE.onConnectivityChanged(NetworkManager.INSTANCE.isConnected());
                    }
                }
            });
            // adUnitId is captured when the listener is set, so revenue is reported under banner_
            // followed by that id for the whole life of the view.
            view.setOnPaidEventListener(adValue -> AdManager.reportRevenue("banner_" + adUnitId, adValue));
            adView = view;
        }
        // attach runs first so that the container is set before any callback. An already loaded
        // banner shows at once; otherwise the container stays hidden until onAdLoaded.
        attach(activity, newContainer);
        if (!loaded && !loading) request();
    }

    /** Moves the banner into newContainer and resumes it there. */
    public void attach(Activity activity, ViewGroup newContainer) {
        AdView view = adView;
        if (view == null) return;
        ViewParent parent = view.getParent();
        // A View can have only one parent, so the banner leaves its old container first, and the
        // new container is emptied so the banner is its only child. Attaching again to the current
        // container leaves the view where it is.
        if (parent != newContainer) {
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
            newContainer.removeAllViews();
            newContainer.addView(view);
        }
        container = newContainer;
        newContainer.setVisibility(loaded ? View.VISIBLE : View.GONE);
        view.resume();
    }

    private void request() {
        AdView view = adView;
        // Without this guard a second loadAd call and a second timer would start while one request
        // is still unanswered.
        if (view == null || loading) return;
        loading = true;
        view.loadAd(new AdRequest.Builder().build());
        // postDelayed takes milliseconds; when remote config disables the no-callback retry, the
        // timer still fires but does nothing.
        handler.postDelayed(noCallbackRetry, SDKRemoteConfigHelper.INSTANCE.bannerAdNoCallbackDelayTime());
    }

    public void pause() {
        if (adView != null) adView.pause();
    }

    public void resume() {
        if (adView != null) adView.resume();
    }

    public void destroy() {
        handler.removeCallbacks(noCallbackRetry);
        AdView view = adView;
        // State is reset before the view is torn down. retryCount is kept, so a later load starts
        // with the count left by the last failures.
        adView = null;
        loaded = false;
        loading = false;
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
        view.destroy();
        if (container != null) container.setVisibility(View.GONE);
        container = null;
    }

    /**
     * The client's anchored adaptive size for the container's width in dp (the screen width while
     * the container is not laid out yet), or the standard banner when remote config turns adaptive
     * banners off.
     */
    private static AdSize adSize(Activity activity, ViewGroup container) {
        if (!SDKRemoteConfigHelper.INSTANCE.canShowAdaptiveBannerAd()) return AdSize.BANNER;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Example: a container that is not laid out yet, on a 1080 px screen at density 2.75,
        // gives 1080 / 2.75 = 392.7, which is truncated to 392 dp.
        int widthPx = container.getWidth() > 0 ? container.getWidth() : metrics.widthPixels;
        int widthDp = (int) (widthPx / metrics.density);
        return SelriVioSDK.getInstance().getClient().bannerAdSize(activity, widthDp);
    }

    private static void sendEvent(String state, String clarity) {
        // Every banner event is sent as AM_Banner with a State parameter, and clarity carries the
        // name of the specific event.
        Map<String, String> params = MapsKt.mapOf(new Pair<>("State", state), new Pair<>("Label", ""));
        IAMGoogleAnalytics.INSTANCE.sendAdEvent("AM_Banner", params, clarity);
    }
}

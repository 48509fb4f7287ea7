// Stand-in for Google Mobile Ads: an app-open ad. It loads at once as a blank placeholder; show()
// reports it shown and then closed (no UI), on the main thread. Each ad shows once.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

public final class AppOpenAd {
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;
    private OnPaidEventListener paidEventListener;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Always loads, whatever the unit id; the real load can fail through onAdFailedToLoad.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, AppOpenAdLoadCallback loadCallback) {
        AppOpenAd ad = new AppOpenAd(adUnitId);
        MAIN.post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Draws nothing and ignores the activity; dismissal follows on the next main-loop turn.
     */
    public void show(Activity activity) {
        final boolean again = shown;
        shown = true;
        MAIN.post(() -> {
            FullScreenContentCallback c = callback;
            if (c == null) return;
            if (again) {
                c.onAdFailedToShowFullScreenContent(new AdError(FullScreenContentCallback.ERROR_CODE_AD_REUSED, "The ad has already been shown.", AdError.UNDEFINED_DOMAIN));
                return;
            }
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
            MAIN.post(c::onAdDismissedFullScreenContent);
        });
    }

    /** Kept, never called: a placeholder ad earns nothing. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }
}

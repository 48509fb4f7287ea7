// Stand-in for Google Mobile Ads: a rewarded ad. It loads at once as a blank placeholder; show()
// reports it shown, then, as it closes, calls the reward listener and reports it dismissed (no UI),
// on the main thread. Each ad shows once. The app's own rules decide what the reward is worth.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Fixed reward for every ad; the real amount and type come from the ad unit's settings.
     */
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "";
        }
    };

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;
    private OnPaidEventListener paidEventListener;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Always loads, whatever the unit id; the real load can fail.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        RewardedAd ad = new RewardedAd(adUnitId);
        MAIN.post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final boolean again = shown;
        shown = true;
        MAIN.post(() -> {
            FullScreenContentCallback c = callback;
            if (again) {
                if (c != null) {
                    c.onAdFailedToShowFullScreenContent(new AdError(FullScreenContentCallback.ERROR_CODE_AD_REUSED, "The ad has already been shown.", AdError.UNDEFINED_DOMAIN));
                }
                return;
            }
            if (c != null) {
                c.onAdShowedFullScreenContent();
                c.onAdImpression();
            }
            // The reward is granted without the user watching anything.
            MAIN.post(() -> {
                if (rewardListener != null) rewardListener.onUserEarnedReward(REWARD);
                FullScreenContentCallback closing = callback;
                if (closing != null) closing.onAdDismissedFullScreenContent();
            });
        });
    }

    /** Kept, never called: a placeholder ad earns nothing. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }
}

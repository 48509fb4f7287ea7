// Stand-in for Google Mobile Ads: a banner. It is a plain, blank view; loadAd "loads" at once
// (the listener hears onAdLoaded and onAdImpression on the main thread) and the view takes the
// banner's height as its minimum height.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;
    private OnPaidEventListener paidEventListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ad size and unit id in the layout attributes are not read here, unlike the real view.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener == null || destroyed) return;
            if (adUnitId == null || adSize == null) {
                listener.onAdFailedToLoad(new LoadAdError(1, "Ad unit id and ad size must be set", AdError.UNDEFINED_DOMAIN));
                return;
            }
            listener.onAdLoaded();
            listener.onAdImpression();
        });
    }

    /**
     * Empty here; the real banner pauses its extra processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }

    /** Kept, never called: a placeholder ad earns nothing. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }
}

// Stand-in for Google Mobile Ads: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Placeholder heights for the blank banner: 6.4:1 clamped to 50-90 dp, the large one 4.8:1
    // clamped to 50-120 dp.
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is ignored here; the real adaptive sizes depend on the device.
        return new AdSize(width, clamp(Math.round(width / 6.4f), 90));
    }

    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, clamp(Math.round(width / 6.4f), 90));
    }

    public static AdSize getLargePortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, clamp(Math.round(width / 4.8f), 120));
    }

    private static int clamp(int height, int max) {
        return Math.max(50, Math.min(max, height));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

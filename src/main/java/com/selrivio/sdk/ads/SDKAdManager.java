package com.selrivio.sdk.ads;

import android.app.Activity;
import android.view.ViewGroup;

import unnamed.AdManager;
import unnamed.BannerAdManager;

/**
 * Banner of the older SDK screens (SDKActivity and its subclasses): one banner per screen, shown
 * in the screen's ad container through the program's banner loader, and only while ads are on.
 */
public class SDKAdManager {
    private final Activity activity;
    private BannerAdManager banner;

    public SDKAdManager(Activity activity) {
        this.activity = activity;
    }

    public void loadBannerAd(ViewGroup container) {
        if (container == null || !AdManager.enabled) {
            return;
        }
        if (banner == null) {
            banner = new BannerAdManager();
        }
        banner.load(activity, container);
    }

    public void destroy() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }
}

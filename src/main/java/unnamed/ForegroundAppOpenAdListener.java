/*
 * Pairs one screen with the app-open ad flow. The screen marks a show as pending, and onResult
 * ends it by clearing the flag and removing the loader view tagged APP_OPEN_AD_LOADER_TAG.
 */
package unnamed;

import com.selrivio.GameRootActivity;

/**
 * A screen's listener for the app-open ad shown when the app comes back to the foreground. While
 * pending, a show is in progress; its result clears the flag and takes down the loader splash the
 * screen raised, after a short delay when an ad was actually shown so the splash covers the
 * return from the ad.
 */
public final class ForegroundAppOpenAdListener implements AdShowCallback {
    public final GameRootActivity activity;
    /**
     * Volatile, because the result can arrive off the main thread, as the hop to the UI thread in
     * onResult allows for.
     */
    private volatile boolean pending;

    public ForegroundAppOpenAdListener(GameRootActivity activity) {
        this.activity = activity;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    public void onResult(boolean shown) {
        // The flag is cleared before the finishing check, so a closed screen never stays pending.
        pending = false;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Runnable hide = () -> activity.hideAdLoaderView(GameRootActivity.APP_OPEN_AD_LOADER_TAG);
        if (shown) {
            // The decor view runs the delayed hide on the main thread.
            activity.getWindow().getDecorView().postDelayed(hide, GameRootActivity.APP_OPEN_SPLASH_DISMISS_DELAY_MS);
        } else {
            activity.runOnUiThread(hide);
        }
    }
}

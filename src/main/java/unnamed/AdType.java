/*
 * Enumerates the ad units; appending new entries after INTERSTITIAL_VIDEO keeps the existing
 * ordinals, and so the unit-id mapping, unchanged.
 */
package unnamed;

/**
 * The app's ad units. GameClientCallback.admobAdUnitId maps ordinals 0 to 5 to the unit ids, so
 * the order of the first six entries is fixed; INTERSTITIAL_VIDEO has no unit id of its own and
 * only selects the interstitial retry cap.
 */
public enum AdType {
    BANNER,
    INTERSTITIAL,
    /** Interstitial shown at game start, for clients with gameStartAdSupported(). */
    GS_INTERSTITIAL,
    REWARDED,
    APP_OPEN,
    NATIVE,
    INTERSTITIAL_VIDEO
}

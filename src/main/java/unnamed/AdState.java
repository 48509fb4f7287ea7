/*
 * Tracks one full-screen unit through its life; the constants carry no data or behaviour of their
 * own.
 */
package unnamed;

/** Life of one full-screen ad unit: nothing held, a load in flight, an ad held, an ad on screen. */
public enum AdState {
    NONE,
    LOADING,
    LOADED,
    SHOWING
}

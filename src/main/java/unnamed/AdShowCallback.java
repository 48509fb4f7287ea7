/*
 * A single-method interface, so Java and Kotlin callers can pass a lambda as the callback.
 */
package unnamed;

/** Told once how a show request ended: true when the ad was shown and closed, false otherwise. */
public interface AdShowCallback {
    void onResult(boolean shown);
}

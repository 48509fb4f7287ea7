/*
 * Each constant pairs a cause for suppression with the code that screens report; a new cause needs
 * its own short code.
 */
package unnamed

/**
 * Why the next app-open ad is suppressed; [reason] is the short code a screen reports as its skip
 * reason. NONE blocks nothing.
 */
enum class AppOpenAdBlocker(val reason: String) {
    NONE(""),

    /** The Play billing sheet was shown, so returning from it is not a real app open. */
    IAP_PURCHASE("IAP")
}

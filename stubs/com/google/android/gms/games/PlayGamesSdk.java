// Stand-in for Play Games v2: SDK initialisation (needed before any PlayGames client).
package com.google.android.gms.games;

import android.content.Context;

/**
 * Stands in for the Play Games SDK entry point, holding only a flag that records whether
 * initialize ran.
 */
public final class PlayGamesSdk {
    private static volatile boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        if (context == null) throw new NullPointerException("context");
        // This only sets a flag; the real SDK also sets itself up with the context.
        initialized = true;
    }

    static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException(
                    "PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.");
        }
    }
}

/*
 * GAME_END is always supported, while GAME_START asks the client on every isSupported call, so
 * nothing is cached.
 */
package unnamed;

import com.selrivio.SelriVioSDK;

/**
 * Places in the game where an interstitial may be shown. A game-start spot is open only to clients
 * that support game-start ads.
 */
public enum AdSpot {
    GAME_START,
    GAME_END;

    public boolean isSupported() {
        return this != GAME_START || SelriVioSDK.getInstance().getClient().gameStartAdSupported();
    }
}

/*
 * Bridges the SDK's online screens to the app. A matched room becomes an OnlineGamePlayActivity
 * started with the screen result's extras, and the app always declines to show its own variant
 * picker.
 */
package unnamed

import android.content.Intent
import com.selrivio.GameRootActivity
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity

/**
 * The app side of starting online play from the SDK screens (GameClientCallback delegates here).
 */
object GameLauncher {

    /**
     * Opens the online game for a matched room. [intent] is the screen result's legacy intent; its
     * extras (match_type, match_room_id, match_game_variant, opponent_uid, room_owner) are passed
     * to OnlineGamePlayActivity, which reads the room from the multiplayer cache.
     */
    @JvmStatic
    fun startOnlineGame(activity: GameRootActivity, intent: Intent) {
        val roomId = intent.getStringExtra("match_room_id")
        // Without a room id nothing is started, so a null or empty id leaves the current screen as
        // it is.
        if (roomId.isNullOrEmpty()) return
        val gameIntent = Intent(activity, OnlineGamePlayActivity::class.java)
        // Every extra is carried over, not only the room id.
        intent.extras?.let { gameIntent.putExtras(it) }
        activity.startActivity(gameIntent)
    }

    /**
     * Whether the app shows its own variant picker before an online screen opens (the navigator
     * then waits for it). The variant is chosen on the home screen in this app, so no picker is
     * shown and the selected variant is used.
     */
    @JvmStatic
    fun requestVariantSelection(activity: GameRootActivity, requestCode: Int): Boolean = false
}

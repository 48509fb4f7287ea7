/*
 * The helpers are called in order. signInPlayer runs before any room creator or screen, idle runs
 * after writes so listeners and timers fire, and reset runs afterwards to drop the current match
 * room and the Firebase instances. variant reads the game variant that the client callback
 * selects; it is used both for the player's info and for the screens' extras.
 */
package com.selrivio.sdk.client.multiplayer

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.User
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Two clients in one process for the online tests: the player under test, signed in as a guest the
 * way SignInHelper stores one, and an opponent who exists only as a PlayerInfo that the test's own
 * creator, joiner or game manager writes into the one in-memory database tree.
 */
object OnlinePlay {
    val app: Context get() = ApplicationProvider.getApplicationContext()

    /** Signs the player in as a guest (anonymous Firebase user + stored user of type 2). */
    fun signInPlayer(name: String): PlayerInfo {
        FirebaseAuth.getInstance().signInAnonymously()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val user = User.Builder().uid(uid).playerName(name).sdkVersion(110).countryCode("GL").playerType(2).build()
        SignInHelper.saveUser(app, user, SignInHelper.UserOrigin.DEVICE)
        // Reads the saved user back as PlayerInfo for the selected variant; the !! fails if none
        // was saved.
        return UserClient.getPlayerInfo(variant())!!
    }

    /**
     * The opponent has only a uid, a name and an sdkVersion, and nothing signs it in.
     */
    fun opponent(uid: String = "opponent-uid", name: String = "Bob"): PlayerInfo =
        PlayerInfo.Builder().uid(uid).playerName(name).sdkVersion(110).build()

    fun variant(): Int = SelriVioSDK.getInstance().getClientCallback().selectedGameVariant()

    /** Runs the main looper (database events, posted callbacks) for a while, with real time for timers. */
    fun idle(seconds: Long = 1) {
        // Each round sleeps 50 ms of real time and advances the looper clock by 200 ms. So idle(1)
        // gives one second of looper time and a quarter second of real time.
        repeat(seconds.toInt() * 5) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    fun reset() {
        // Drops the current match room so a later test does not pick it up.
        MultiPlayerDataCache.getInstance().setCurrentMatchRoom(app, null)
        FirebaseApp.clearInstancesForTest()
    }
}

/*
 * One object serves both as a consent completion callback and as a plain SDK callback. Screens can
 * hand it to either API, and the id decides what happens when it fires.
 */
package unnamed

import android.app.Activity
import com.google.android.ump.FormError
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity
import com.selrivio.sdk.callback.CommonCallback

/**
 * Callbacks handed out by the game's screens; [id] selects the action.
 * 15 (launcher; consent request over): starts the ads when consent allows them. The launcher is
 *   left out of ClientCallback.ensureAdsInitialized, so it starts them itself once its consent
 *   request ends (the initializer checks the consent again and runs once per process).
 * 21 (online game; after an open chat closed): the opponent has left.
 */
class CallbackAction(private val activity: Activity, private val id: Int) : ConsentCallback, CommonCallback {

    /**
     * The error is not passed on: a consent request that failed runs the same action as one that
     * succeeded.
     */
    override fun onComplete(error: FormError?) {
        call()
    }

    override fun call() {
        // Any id other than 15 and 21 does nothing.
        when (id) {
            15 -> AdManager.initializer.initialize("Launcher")
            // Id 21 casts the activity, so it must be an OnlineGamePlayActivity.
            21 -> (activity as OnlineGamePlayActivity).onOpponentLeft()
        }
    }
}

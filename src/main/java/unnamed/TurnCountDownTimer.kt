package unnamed

import android.os.CountDownTimer
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity

/**
 * Counts down the opponent's turn on the opponent's timer bar. Running out does nothing here: the
 * game manager reports a silent opponent (quit / left) on its own clock.
 */
class TurnCountDownTimer(
    private val activity: OnlineGamePlayActivity,
    millisInFuture: Long,
) : CountDownTimer(millisInFuture, TICK_MILLIS) {

    override fun onTick(millisUntilFinished: Long) {
        activity.timerTicks++
        activity.binding().playerTwoTimer.setProgress(millisUntilFinished.toInt())
    }

    override fun onFinish() {
        activity.binding().playerTwoTimer.setProgress(0)
    }

    private companion object {
        const val TICK_MILLIS = 100L
    }
}

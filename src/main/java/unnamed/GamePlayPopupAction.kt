/*
 * Shows the multiplayer toss result and closes it again, with the popup and its dismissal both
 * driven by instances of this class. The default branch inflates the popup card into the
 * activity's popup container, fills it according to who moves first, and hands it to
 * PopupPresenter. It also schedules a kind-0 instance. Kind 0 reads and clears the activity's
 * popUpVisible flag, which the default branch sets, so the toss popup can be closed from more than
 * one path.
 */
package unnamed

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrivio.bead12.R
import com.selrivio.bead12.model.Player
import com.selrivio.bead12.model.SoundType
import com.selrivio.bead12.model.setting.SettingStatus
import com.selrivio.bead12.model.setting.SettingType
import com.selrivio.bead12.view.activity.MultiPlayerGamePlayActivity
import java.util.concurrent.Executor

/**
 * Popup actions of the multiplayer game screen; [kind] selects which one runs:
 * 0 closes the toss popup and resumes play, 1 and 2 close the popup,
 * any other value shows the toss result popup.
 */
class GamePlayPopupAction(val activity: MultiPlayerGamePlayActivity, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        activity.run {
            when (kind) {
                0 -> {
                    // The flag makes closing take effect once: whichever kind-0 call comes first
                    // clears it, hides the popup and resumes the turn, and any later call does
                    // nothing, so resumeTurn is not repeated.
                    if(activity.popUpVisible) {
                        activity.popUpVisible = false
                        activity.hidePopup()
                        activity.resumeTurn()
                    }
                }
                1, 2 -> {
                    activity.hidePopup()
                }
                else -> {
                    // Set before the popup is shown, so the kind-0 calls queued below find it true
                    // and can close it.
                    activity.popUpVisible = true
                    val binding = PopupBinding.inflate(activity.layoutInflater, activity.binding().popupContainer)

                    val cardView = binding.root as ConstraintLayout
                    val iconImage = binding.icon as ImageView
                    val infoText = binding.title as TextView
                    val resources = activity.resources

                    // The title colour comes from the current board theme, so the text follows
                    // whatever theme the game uses.
                    infoText.setTextColor(resources.getColor(activity.boardTheme.popupPrimaryTextColor()))

                    // A null board throws here, before anything is shown.
                    val board = activity.board!!

                    // PLAYER_ONE gets the player-one message and any other value gets the
                    // player-two one; the win sound plays only when the sound setting reads ON,
                    // and it is handed to the shared executor rather than run in this call.
                    if(board.firstPlayer == Player.PLAYER_ONE) {
                        val soundType = SoundType.WIN_GAME
                        if (AppSessionUtils.loadSetting(activity, SettingType.SOUND) == SettingStatus.ON) {
                            val executor: Executor = SoundExecutor.executor
                            executor.execute(SoundTask(27, activity, soundType))
                        }
                        infoText.text = activity.getString(R.string.Player_one_toss)
                        iconImage.setImageDrawable(activity.resources.getDrawable(R.drawable.thumbs_up))
                    } else {
                        val soundType = SoundType.WIN_GAME
                        if (AppSessionUtils.loadSetting(activity, SettingType.SOUND) == SettingStatus.ON) {
                            val executor: Executor = SoundExecutor.executor
                            executor.execute(SoundTask(27, activity, soundType))
                        }
                        infoText.text = activity.getString(R.string.Player_two_toss)
                        iconImage.setImageDrawable(activity.resources.getDrawable(R.drawable.thumbs_up))
                    }

                    val layout: FrameLayout = activity.binding().popupContainer
                    // The presenter receives a kind-0 action, so dismissing through it runs the
                    // same guarded close path as the timer below.
                    PopupPresenter.show(
                        activity,
                        layout,
                        cardView,
                        activity.boardTheme.popupCardBackground(activity),
                        GamePlayPopupAction(activity, 0)
                    )
                    // Closes the popup automatically after 1500 ms unless a close already
                    // happened, in which case the cleared flag makes this call a no-op.
                    cardView.postDelayed(
                        Runnable { GamePlayPopupAction(activity, 0).invoke() },
                        1500L
                    )
                }
            }
        }
    }
}

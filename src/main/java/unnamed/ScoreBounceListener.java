/*
 * Animation listener that, when a score animation ends, removes the animated score view from the
 * board and pulses the current player's score view. The pulse scales X and Y together up to a
 * factor and back, and its strength and duration grow with the score up to a cap of 8. The start
 * and repeat callbacks only null-check their argument. Failures while building or starting the
 * pulse are sent to Crashlytics and logged instead of being thrown.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selrivio.bead12.model.Player;
import com.selrivio.bead12.view.activity.BaseGamePlayActivity;

public final class ScoreBounceListener implements Animation.AnimationListener {
    // The outer activity
    public final BaseGamePlayActivity activity;
    // View removed from the board when the animation ends
    public final ImageView scoreView;
    // Score that sets the bounce strength
    public final int score;

    public ScoreBounceListener(BaseGamePlayActivity baseGamePlayActivity, ImageView imageView, int i) {
        this.activity = baseGamePlayActivity;
        this.scoreView = imageView;
        this.score = i;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        animation.getClass();
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        animation.getClass();
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        animation.getClass();
        // The removal runs before the try block, so an exception here is not caught.
        activity.getBinding().boardLayout.removeView(scoreView);

        GameBoardBase gameBoardBase = activity.board;
        gameBoardBase.getClass();
        ImageView playerScoreView;
        // Picks the view of the player the board reports as current. Any value other than
        // PLAYER_ONE selects player two's view.
        if (gameBoardBase.currentPlayer == Player.PLAYER_ONE) {
            playerScoreView = activity.getBinding().playerOneScoreView;
        } else {
            playerScoreView = activity.getBinding().playerTwoScoreView;
        }
        try {
            int i = score;

            // Scores above 8 count as 8. Scores of 1 or less, including zero and negatives, get
            // the smallest factor, 1.1.
            int min = Math.min(i, 8);
            float f;
            // Because min is at most 8, scores 7 and 8 share the top factor 1.6. For example,
            // score 4 gives 1.4.
            if (min >= 7) {
                f = 1.6f;
            } else if (min >= 6) {
                f = 1.55f;
            } else if (min >= 5) {
                f = 1.5f;
            } else if (min >= 4) {
                f = 1.4f;
            } else if (min >= 3) {
                f = 1.25f;
            } else if (min >= 2) {
                f = 1.18f;
            } else {
                f = 1.1f;
            }

            // duration grows by 30ms per point on top of 300ms, capped at 8 points
            int i2 = 300;
            // For score 4 this is 420 ms, and a score of 8 or more gives 540 ms.
            long j = (long) ((min * 30) + i2);

            AnimatorSet animatorSet = new AnimatorSet();
            // Keyframes 1, f, 1 grow the view to f and bring it back to normal size on both axes
            // at the same time.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(playerScoreView, "scaleX", 1.0f, f, 1.0f),
                    ObjectAnimator.ofFloat(playerScoreView, "scaleY", 1.0f, f, 1.0f));
            animatorSet.setDuration(j);
            // The overshoot interpolator carries each swing past its target before it settles.
            animatorSet.setInterpolator(new OvershootInterpolator(2.0f));
            animatorSet.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ScoreBounce", "", e);
        }
    }
}

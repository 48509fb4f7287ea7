/*
 * Reacts to the end of a game-screen animation for a BaseGamePlayActivity; the start, repeat and
 * cancel callbacks do nothing. On end, kind 0 treats payload as an int[] move and secondary as the
 * moving Player and applies the move to the board. Every other kind reveals the review panel and
 * hides the overlay.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.bead12.R;
import com.selrivio.bead12.model.Player;
import com.selrivio.bead12.view.activity.BaseGamePlayActivity;

public final class GameAnimatorListener implements Animator.AnimatorListener {
    public final int kind;
    public final Object secondary;
    public final Object payload;
    public final BaseGamePlayActivity activity;

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    public GameAnimatorListener(BaseGamePlayActivity activity, Object payload, Object secondary, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
        this.secondary = secondary;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int kind = this.kind;
        Object secondary = this.secondary;
        Object payload = this.payload;
        BaseGamePlayActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Payload {3, 7} clears hints, places the player's bead at 7, removes the bead at
                // 3, records the review move with true, and then notifies the activity.
                activity.board.clearHints();
                activity.board.placeBead(((int[]) payload)[1], (Player) secondary);
                activity.board.removeBeadAt(((int[]) payload)[0]);
                activity.board.applyReviewMove((int[]) payload, (Player) secondary, true);
                activity.onMoveApplied();
                return;
            case 1:
            // Every kind other than 0 takes this path, so payload must be a ConstraintLayout and
            // secondary the review panel's expand button.
            default:
                activity.getBinding().overlay.setBackgroundColor(((ConstraintLayout) payload).getResources().getColor(android.R.color.transparent));
                ((ImageView) secondary).setVisibility(View.VISIBLE);
                activity.getBinding().reviewPanel.setVisibility(View.VISIBLE);
                // INVISIBLE hides the overlay but keeps its layout space; its background was
                // cleared to transparent first.
                activity.getBinding().overlay.setVisibility(View.INVISIBLE);
                ((ImageView) secondary).setImageDrawable(((ConstraintLayout) payload).getResources().getDrawable(R.drawable.ic_expand_btn));
                return;
        }
    }
}

/*
 * Animator callback that moves one bead, the one at board point beadIndices[0], along a straight
 * line. On each frame it sets the translation to the start plus the animated value times the
 * scale, minus half the board's beadHeight, on both axes.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import com.selrivio.bead12.view.activity.BaseGamePlayActivity;

public final class BeadTranslationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseGamePlayActivity activity;
    public final int[] beadIndices;
    public final float startX;
    public final float scaleX;
    public final float startY;
    public final float scaleY;

    public BeadTranslationListener(BaseGamePlayActivity activity, int[] beadIndices,
                                   float startX, float scaleX, float startY, float scaleY) {
        this.activity = activity;
        this.beadIndices = beadIndices;
        this.startX = startX;
        this.scaleX = scaleX;
        this.startY = startY;
        this.scaleY = scaleY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // These getClass() calls act as null checks and throw NullPointerException on null.
        valueAnimator.getClass();
        View bead = activity.board.pointAt(beadIndices[0]).getBead();
        bead.getClass();
        Object animatedValue = valueAnimator.getAnimatedValue();
        animatedValue.getClass();
        // The animated value must be a Float. Example: startX 100, value 0.5, scaleX 40 and
        // beadHeight 20 give 100 + 20 - 10 = 110.
        bead.setTranslationX(startX + ((Float) animatedValue).floatValue() * scaleX - (this.activity.board.beadHeight / 2.0f));
        View bead2 = this.activity.board.pointAt(beadIndices[0]).getBead();
        bead2.getClass();
        Object animatedValue2 = valueAnimator.getAnimatedValue();
        animatedValue2.getClass();
        bead2.setTranslationY(startY + ((Float) animatedValue2).floatValue() * scaleY - (this.activity.board.beadHeight / 2.0f));
    }
}

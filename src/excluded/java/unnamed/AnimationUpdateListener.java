/*
 * Applies each frame of a ValueAnimator to the target's view, choosing alpha, uniform scale or
 * vertical translation by type.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    // 0 - alpha, 1 - scale, otherwise - vertical translation
    public final int type;

    public final AnimationTarget target;

    public AnimationUpdateListener(AnimationTarget target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        AnimationTarget target = this.target;
        int type = this.type;


        switch (type) {
            case 0:
                // Alpha and scale modes expect a Float-valued animator, and any other boxed type
                // throws ClassCastException.
                float val = (Float) animator.getAnimatedValue();
                target.view.setAlpha(val);
                break;

            case 1:
                float scale = (Float) animator.getAnimatedValue();
                View view = target.view;
                view.setScaleX(scale);
                view.setScaleY(scale);
                break;

            case 2:
                // Translation modes expect an Integer-valued animator, such as one from
                // ValueAnimator.ofInt, and the int is widened to float pixels.
                int i1 = (Integer) animator.getAnimatedValue();
                target.view.setTranslationY(i1);
                break;
            default:
                // Any type other than 0, 1 or 2 gets the same translation as case 2.
                int i2 = (Integer) animator.getAnimatedValue();
                target.view.setTranslationY(i2);
                break;
        }
    }
}

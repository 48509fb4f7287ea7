/*
 * Listens to a TransientBar's animation. When it ends, host.onShown() runs for every kind. When it
 * starts with kind 0, the content's views fade in so the fade finishes with the slide; other kinds
 * keep the adapter's default start.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class SnackbarAnimListener extends AnimatorListenerAdapter {
    public final int kind;
    public final TransientBar host;

    public SnackbarAnimListener(TransientBar host, int kind) {
        super();
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        int kind = this.kind;
        TransientBar host = this.host;
        // Case 0 and default share one branch, so kind has no effect here.
        switch (kind) {
            case 0:
            default:
                host.onShown();
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 0:
                TransientBar host = this.host;
                SnackbarContentLayout content = host.contentLayout;
                int totalDelay = host.slideDuration;
                int duration = host.fadeInDuration;
                // Alpha is reset first so the fade always starts from transparent, even if the
                // view was already showing.
                content.a.setAlpha(0.0F);
                ViewPropertyAnimator alphaAnimator = content.a.animate().alpha(1.0F);
                long durationMs = duration;
                ViewPropertyAnimator durationAnimator = alphaAnimator.setDuration(durationMs);
                TimeInterpolator interpolator = content.d;
                ViewPropertyAnimator interpolatorAnimator = durationAnimator.setInterpolator(interpolator);
                // Delaying by slideDuration minus fadeInDuration makes the fade end with the
                // slide: slide 250 ms and fade 180 ms give a 70 ms delay.
                long startDelay = totalDelay - duration;
                interpolatorAnimator.setStartDelay(startDelay).start();
                // b gets the same timing, but only when it is visible; a hidden b is left
                // untouched.
                if (content.b.getVisibility() == View.VISIBLE) {
                    content.b.setAlpha(0.0F);
                    content.b.animate().alpha(1.0F).setDuration(durationMs).setInterpolator(interpolator).setStartDelay(startDelay).start();
                }
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }
}

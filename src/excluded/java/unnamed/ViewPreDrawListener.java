/*
 * Waits for a view to produce a result during its pre-draw pass, then hands it to a waiting
 * continuation. On each pre-draw it asks the holder for a result, and once one exists it
 * unregisters itself and resumes the continuation a single time.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ak0 continuation;
    public final ViewHolderWrapper holder;
    public final ViewTreeObserver observer;
    public boolean resumed;

    public ViewPreDrawListener(ViewHolderWrapper viewHolderWrapper, ViewTreeObserver viewTreeObserver, ak0 continuation) {
        this.holder = viewHolderWrapper;
        this.observer = viewTreeObserver;
        this.continuation = continuation;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        PreDrawResult result = this.holder.computeResult();
        if (result != null) {
            ViewTreeObserver observer = this.observer;
            // A dead observer cannot remove listeners, so the view's current observer is used
            // instead.
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(this);
            } else {
                this.holder.view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // Guards against resuming twice if another pre-draw arrives before removal takes
            // effect.
            if (!this.resumed) {
                this.resumed = true;
                this.continuation.resumeWith(result);
            }
        }
        // Returning true never cancels the frame being drawn.
        return true;
    }
}

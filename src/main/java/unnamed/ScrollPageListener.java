/*
 * Updates a page indicator once a RecyclerView stops scrolling. On the idle state it asks the
 * LinearLayoutManager for the first completely visible item. If that is a real position and
 * differs from pageTracker.currentPage, it calls updateDots with pageKey and the position.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollPageListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final HowToPlayDots pageTracker;
    public final DotsHolder pageKey;

    public ScrollPageListener(LinearLayoutManager layoutManager, HowToPlayDots pageTracker, DotsHolder pageKey) {
        this.layoutManager = layoutManager;
        this.pageTracker = pageTracker;
        this.pageKey = pageKey;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

        // position of the first completely visible child
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // NO_POSITION comes back when no item is completely visible. That case, and a position
        // equal to the current page, leave the dots untouched.
        if (position != RecyclerView.NO_POSITION && position != pageTracker.currentPage) {
            pageTracker.updateDots(pageKey, position);
        }
    }
}

package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Updates the page dots only after a scroll settles, so a drag or fling across pages gives one
 * update, not many.
 */
public final class ScrollPageListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final HowToPlayDots pageTracker;
    public final PageKey pageKey;

    public ScrollPageListener(LinearLayoutManager layoutManager, HowToPlayDots pageTracker, PageKey pageKey) {
        this.layoutManager = layoutManager;
        this.pageTracker = pageTracker;
        this.pageKey = pageKey;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

        // position of the first completely visible child
        View firstVisible = layoutManager.N0(0, layoutManager.v(), true, false);
        int position;
        if (firstVisible == null) {
            position = RecyclerView.NO_POSITION;
        } else {
            position = androidx.recyclerview.widget.m.G(firstVisible);
        }
        // NO_POSITION means no child is fully visible. Skip that case and the current page to
        // avoid needless dot updates.
        if (position != RecyclerView.NO_POSITION && position != pageTracker.currentPage) {
            pageTracker.updateDots(pageKey, position);
        }
    }
}

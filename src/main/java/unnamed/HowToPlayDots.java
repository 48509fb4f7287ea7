/*
 * Holds the state for a how-to-play pager: the current page index and the page list from
 * HowToPlayPages.pages. updateDots marks the current dot and dims the arrows at either end, and a
 * static helper logs a how_to_play analytics event for the selected game variant.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrivio.bead12.R;
import com.selrivio.bead12.model.GameVariant;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class HowToPlayDots {
    public final Activity activity;
    public final Function0 callback;
    public final ViewGroup container;
    /**
     * Zero-based; only updateDots changes it.
     */
    public int currentPage = 0;
    public final List pages;

    public HowToPlayDots(Activity activity, ViewGroup container, PageConfig pageConfig, Function0 handler) {
        this.activity = activity;
        this.container = container;
        this.callback = handler;
        // Refers to the static list, so every instance sees the same pages.
        this.pages = HowToPlayPages.pages;
    }

    /**
     * Logs State, Category "home" and an Action named after the selected variant. Any variant
     * other than BEAD_12 and BEAD_16 throws NoWhenBranchMatchedException and logs nothing.
     */
    public static void logHowToPlayEvent(String str) {
        Analytics analytics = Analytics.instance;
        GameVariant selectedGameVariant = GameVariant.Companion.selectedGameVariant();
        Pair<String, String> state = new Pair<>("State", str);
        Pair<String, String> category = new Pair<>("Category", "home");
        String action;
        switch (selectedGameVariant) {
            case BEAD_12:
                action = "bead12";
                break;

            case BEAD_16:
                action = "bead16";
                break;

            default:
                throw new NoWhenBranchMatchedException();
        }
        analytics.logEvent("how_to_play", MapsKt.mapOf(state, category, new Pair<String, String>("Action", action)));
    }

    public final void updateDots(DotsHolder holder, int page) {
        this.currentPage = page;
        // Child i of the dots container is taken as the dot for page i, and every child must be an
        // ImageView or the cast throws.
        ViewGroup viewGroup = (LinearLayout) holder.dotsContainer;
        int count = viewGroup.getChildCount();

        for (int i = 0; i < count; ++i) {
            View view = viewGroup.getChildAt(i);
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(i == page ? R.drawable.howto_dot_active : R.drawable.howto_dot_inactive);
        }

        ImageView imageView = (ImageView) holder.prevArrow;
        // Alpha 0.35 marks an arrow with nowhere to go: with 5 pages, page 0 dims prev, page 4
        // dims next, and pages 1 to 3 show both arrows at full alpha.
        imageView.setAlpha(page > 0 ? 1.0F : 0.35F);
        ImageView imageView1 = (ImageView) holder.nextArrow;
        imageView1.setAlpha(page < this.pages.size() - 1 ? 1.0F : 0.35F);
    }
}

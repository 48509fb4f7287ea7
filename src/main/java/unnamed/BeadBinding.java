package unnamed;

import android.widget.ImageView;

/**
 * View binding of layout bead_view: one bead picture, which is also the layout's root. (The
 * first commit's BeadBinding merged this binding with unrelated library internals; that full file
 * is kept under src/excluded/java/unnamed.)
 */
public final class BeadBinding {
    public final ImageView rootView;
    public final ImageView beadImage;

    public BeadBinding(ImageView rootView, ImageView beadImage) {
        this.rootView = rootView;
        this.beadImage = beadImage;
    }

    public ImageView getRoot() {
        return rootView;
    }
}

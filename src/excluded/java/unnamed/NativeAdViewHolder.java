/*
 * A value object grouping the nine views of a native ad layout, so a layout can be handed around
 * and compared as one unit. Equality checks mediaView by reference and each other view with
 * equals. hashCode folds all nine views with the usual multiply-by-31 chain, so equal holders get
 * equal hashes. toString prints every field by name.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;

public final class NativeAdViewHolder {

    public final MediaView mediaView;
    public final TextView headlineView;
    public final Button callToActionView;
    public final ImageView iconView;
    public final RatingBar starRatingView;
    public final TextView advertiserView;
    public final TextView bodyView;
    public final TextView storeView;
    public final TextView priceView;

    /**
     * There are no null checks, yet hashCode dereferences every field and equals every field
     * except mediaView, so each view passed in must be non-null or those methods throw
     * NullPointerException.
     */
    public NativeAdViewHolder(MediaView mediaView,
            TextView headlineView,
            Button callToActionView,
            ImageView iconView,
            RatingBar starRatingView,
            TextView advertiserView,
            TextView bodyView,
            TextView storeView,
            TextView priceView) {
        this.mediaView = mediaView;
        this.headlineView = headlineView;
        this.callToActionView = callToActionView;
        this.iconView = iconView;
        this.starRatingView = starRatingView;
        this.advertiserView = advertiserView;
        this.bodyView = bodyView;
        this.storeView = storeView;
        this.priceView = priceView;
    }

    @Override
    public final boolean equals(Object o) {
        // The same instance is equal at once, and an object of any other type is never equal.
        if (this != o) {
            if (!(o instanceof NativeAdViewHolder)) {
                return false;
            }
            NativeAdViewHolder other = (NativeAdViewHolder) o;
            // mediaView uses ==, so two holders with distinct media views differ even if those
            // views would compare equal. The first mismatch stops the chain.
            if (this.mediaView != other.mediaView ||
                    !this.headlineView.equals(other.headlineView) ||
                    !this.callToActionView.equals(other.callToActionView) ||
                    !this.iconView.equals(other.iconView) ||
                    !this.starRatingView.equals(other.starRatingView) ||
                    !this.advertiserView.equals(other.advertiserView) ||
                    !this.bodyView.equals(other.bodyView) ||
                    !this.storeView.equals(other.storeView) ||
                    !this.priceView.equals(other.priceView)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds from mediaView to priceView: each step multiplies the running value by 31 and adds
        // the next hash, so hashes 1 and 2 for the first two fields would give 33. Field order
        // matters, and int overflow wraps silently.
        return this.priceView.hashCode() + ((this.storeView.hashCode() + ((
                this.bodyView.hashCode() + ((
                        this.advertiserView.hashCode() + ((
                                this.starRatingView.hashCode() + ((
                                        this.iconView.hashCode() + ((
                                                this.callToActionView.hashCode() + ((
                                                        this.headlineView.hashCode() + (
                                                                this.mediaView.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Prints every field as name=value in declaration order, after a fixed prefix.
        return "SelriVioNativeAdViewHolder(mediaView=" + this.mediaView + ", headlineView=" + this.headlineView + ", callToActionView=" + this.callToActionView + ", iconView=" + this.iconView + ", starRatingView=" + this.starRatingView + ", advertiserView=" + this.advertiserView + ", bodyView=" + this.bodyView + ", storeView=" + this.storeView + ", priceView=" + this.priceView + ")";
    }
}

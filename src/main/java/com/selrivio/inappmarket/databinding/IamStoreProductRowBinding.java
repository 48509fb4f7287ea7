/*
 * Binds iam_store_product_row, a store row with a product image, a title, a price area, an owned
 * badge and a watch-ad icon. inflate creates the view hierarchy and calls bind. bind checks each
 * required child in field order and builds the binding only if all of them are present. The
 * product image is typed as a Material ShapeableImageView, so the layout must declare that class
 * at that id.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.inappmarket.R;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

public final class IamStoreProductRowBinding {
  /**
   * The private root, read through getRoot or getRootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomSpaceView;

  /**
   * An alias of the root, filled by a cast rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout clProductRow;

  /**
   * Typed as ShapeableImageView, narrower than the ImageView fields, so the layout element must be
   * that class or a subclass of it.
   */
  @NonNull
  public final ShapeableImageView ivProduct;

  @NonNull
  public final ImageView ivProductOwnedBadge;

  @NonNull
  public final ImageView ivProductPrice;

  @NonNull
  public final ImageView ivWatchAd;

  @NonNull
  public final LinearLayout llProductPrice;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView tvProductTitle;

  /**
   * Only bind calls this, after checking that every argument is non-null.
   */
  private IamStoreProductRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomSpaceView, @NonNull ConstraintLayout clProductRow,
      @NonNull ShapeableImageView ivProduct, @NonNull ImageView ivProductOwnedBadge,
      @NonNull ImageView ivProductPrice, @NonNull ImageView ivWatchAd,
      @NonNull LinearLayout llProductPrice, @NonNull TextView tvProductPrice,
      @NonNull TextView tvProductTitle) {
    this.rootView = rootView;
    this.bottomSpaceView = bottomSpaceView;
    this.clProductRow = clProductRow;
    this.ivProduct = ivProduct;
    this.ivProductOwnedBadge = ivProductOwnedBadge;
    this.ivProductPrice = ivProductPrice;
    this.ivWatchAd = ivWatchAd;
    this.llProductPrice = llProductPrice;
    this.tvProductPrice = tvProductPrice;
    this.tvProductTitle = tvProductTitle;
  }

  /**
   * Delegates to getRootLayout; both return rootView.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): no parent supplies layout params and nothing is
   * attached.
   */
  @NonNull
  public static IamStoreProductRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamStoreProductRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true the inflater returns parent instead of the new
    // root, and bind would then search the wrong view. Attaching is done separately below.
    View root = inflater.inflate(R.layout.iam_store_product_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreProductRowBinding bind(@NonNull View rootView) {
    // Holds the last id tried, so the throw can name it.
    int id;
    missingId: {
      id = R.id.bottomSpaceView;
      View bottomSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpaceView == null) {
        break missingId;
      }

      ConstraintLayout clProductRow = (ConstraintLayout) rootView;

      id = R.id.ivProduct;
      // The generic lookup takes its type from the variable, so a view of another type at this id
      // raises ClassCastException instead of taking the null branch.
      ShapeableImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.ivProductOwnedBadge;
      ImageView ivProductOwnedBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivProductOwnedBadge == null) {
        break missingId;
      }

      id = R.id.ivProductPrice;
      ImageView ivProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (ivProductPrice == null) {
        break missingId;
      }

      id = R.id.ivWatchAd;
      ImageView ivWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAd == null) {
        break missingId;
      }

      id = R.id.llProductPrice;
      LinearLayout llProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (llProductPrice == null) {
        break missingId;
      }

      id = R.id.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.tvProductTitle;
      TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the root is cast again for the rootView
      // parameter.
      return new IamStoreProductRowBinding((ConstraintLayout) rootView, bottomSpaceView,
          clProductRow, ivProduct, ivProductOwnedBadge, ivProductPrice, ivWatchAd, llProductPrice,
          tvProductPrice, tvProductTitle);
    }
    // Reached only through a break. If ivWatchAd is absent, for example, the message ends in that
    // view's resource name.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

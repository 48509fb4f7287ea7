/*
 * Binds iam_store_remove_ads_view, a panel with a background view, two icons, and texts for the
 * title, the price and the gems quantity. inflate builds the hierarchy and calls bind. bind
 * resolves the six children by id in field order, casting the root into clRemoveAds along the way,
 * and returns a binding only if all are present. Otherwise it throws NullPointerException naming
 * the first missing view.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.inappmarket.R;

import androidx.viewbinding.ViewBindings;

public final class IamStoreRemoveAdsViewBinding {
  /**
   * The root of the inflated panel, shared with clRemoveAds.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgRemoveAds;

  /**
   * Obtained by casting the root, so it is the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout clRemoveAds;

  @NonNull
  public final ImageView ivGems;

  @NonNull
  public final ImageView ivRemoveAds;

  @NonNull
  public final TextView tvGemsQuantity;

  @NonNull
  public final TextView tvRemoveAdsPrice;

  @NonNull
  public final TextView tvRemoveAdsTitle;

  /**
   * Private; every instance comes from bind with all references non-null.
   */
  private IamStoreRemoveAdsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bgRemoveAds, @NonNull ConstraintLayout clRemoveAds, @NonNull ImageView ivGems,
      @NonNull ImageView ivRemoveAds, @NonNull TextView tvGemsQuantity,
      @NonNull TextView tvRemoveAdsPrice, @NonNull TextView tvRemoveAdsTitle) {
    this.rootView = rootView;
    this.bgRemoveAds = bgRemoveAds;
    this.clRemoveAds = clRemoveAds;
    this.ivGems = ivGems;
    this.ivRemoveAds = ivRemoveAds;
    this.tvGemsQuantity = tvGemsQuantity;
    this.tvRemoveAdsPrice = tvRemoveAdsPrice;
    this.tvRemoveAdsTitle = tvRemoveAdsTitle;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached and gets no parent layout params.
   */
  @NonNull
  public static IamStoreRemoveAdsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamStoreRemoveAdsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the inflated root rather than parent, which is the
    // view bind needs.
    View root = inflater.inflate(R.layout.iam_store_remove_ads_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreRemoveAdsViewBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on failure it identifies the absent view.
    int id;
    missingId: {
      id = R.id.bgRemoveAds;
      View bgRemoveAds = ViewBindings.findChildViewById(rootView, id);
      if (bgRemoveAds == null) {
        break missingId;
      }

      // The cast sits between lookups; a root of another type fails here with ClassCastException.
      ConstraintLayout clRemoveAds = (ConstraintLayout) rootView;

      id = R.id.ivGems;
      ImageView ivGems = ViewBindings.findChildViewById(rootView, id);
      if (ivGems == null) {
        break missingId;
      }

      id = R.id.ivRemoveAds;
      ImageView ivRemoveAds = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveAds == null) {
        break missingId;
      }

      id = R.id.tvGemsQuantity;
      TextView tvGemsQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvGemsQuantity == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsPrice;
      TextView tvRemoveAdsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsPrice == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsTitle;
      TextView tvRemoveAdsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsTitle == null) {
        break missingId;
      }

      // Only reachable once all six lookups have succeeded.
      return new IamStoreRemoveAdsViewBinding((ConstraintLayout) rootView, bgRemoveAds,
          clRemoveAds, ivGems, ivRemoveAds, tvGemsQuantity, tvRemoveAdsPrice, tvRemoveAdsTitle);
    }
    // If tvGemsQuantity is missing, the block breaks with id set to R.id.tvGemsQuantity, and the
    // message names that resource.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

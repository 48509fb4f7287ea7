/*
 * Holds typed references to the views of the iam_watch_ad_popup_view layout, rooted at an
 * IAMWatchAdPopupView. The inflate overloads create the layout and pass its root to bind, which
 * callers may also use on a root they already have. bind looks up the children one by one in a
 * fixed order and delegates the included header and loader layouts to their own bind methods. It
 * constructs the object only when every lookup has passed. The first absent id is reported by name
 * in a NullPointerException.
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
import com.selrivio.inappmarket.ui.store.IAMWatchAdPopupView;

import androidx.viewbinding.ViewBindings;

public final class IamWatchAdPopupViewBinding {

  /**
   * This is the same object as clWatchAdRoot and is exposed with its type by getRoot.
   */
  @NonNull
  private final IAMWatchAdPopupView rootView;

  @NonNull
  public final ConstraintLayout clWatchAdPopup;

  @NonNull
  public final ConstraintLayout clWatchAdPopupGroup;

  @NonNull
  public final IAMWatchAdPopupView clWatchAdRoot;

  @NonNull
  public final ImageView ivGems;

  @NonNull
  public final ImageView ivWatchAd;

  @NonNull
  public final ImageView ivWatchAdClose;

  @NonNull
  public final LinearLayout llGems;

  @NonNull
  public final View space;

  /**
   * This is a binding for an included layout, not a raw View, so its children are reached through
   * its own fields.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvGemsQuantity;

  @NonNull
  public final TextView tvWatchAd;

  @NonNull
  public final TextView tvWatchAdCTA;

  @NonNull
  public final IamLoaderViewBinding watchAdPopupLoaderView;

  /**
   * The constructor is private, so bind is the only source of instances, and each view argument is
   * checked for null before it arrives here.
   */
  private IamWatchAdPopupViewBinding(@NonNull IAMWatchAdPopupView rootView,
      @NonNull ConstraintLayout clWatchAdPopup, @NonNull ConstraintLayout clWatchAdPopupGroup,
      @NonNull IAMWatchAdPopupView clWatchAdRoot, @NonNull ImageView ivGems,
      @NonNull ImageView ivWatchAd, @NonNull ImageView ivWatchAdClose,
      @NonNull LinearLayout llGems, @NonNull View space,
      @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvGemsQuantity,
      @NonNull TextView tvWatchAd, @NonNull TextView tvWatchAdCTA,
      @NonNull IamLoaderViewBinding watchAdPopupLoaderView) {
    this.rootView = rootView;
    this.clWatchAdPopup = clWatchAdPopup;
    this.clWatchAdPopupGroup = clWatchAdPopupGroup;
    this.clWatchAdRoot = clWatchAdRoot;
    this.ivGems = ivGems;
    this.ivWatchAd = ivWatchAd;
    this.ivWatchAdClose = ivWatchAdClose;
    this.llGems = llGems;
    this.space = space;
    this.storeHeaderView = storeHeaderView;
    this.tvGemsQuantity = tvGemsQuantity;
    this.tvWatchAd = tvWatchAd;
    this.tvWatchAdCTA = tvWatchAdCTA;
    this.watchAdPopupLoaderView = watchAdPopupLoaderView;
  }

  @NonNull
  public IAMWatchAdPopupView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamWatchAdPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamWatchAdPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand rather than through inflate means bind always receives the inflated root,
    // not the parent that inflate would return if attachToRoot were true.
    View root = inflater.inflate(R.layout.iam_watch_ad_popup_view, parent, false);
    // A true value needs a non-null parent, since parent.addView runs with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamWatchAdPopupViewBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so the throw still knows which lookup failed.
    int id;
    // Any failed lookup breaks out of this block. Falling past the block therefore means a
    // required view is missing.
    missingId: {
      id = R.id.clWatchAdPopup;
      ConstraintLayout clWatchAdPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clWatchAdPopup == null) {
        break missingId;
      }

      id = R.id.clWatchAdPopupGroup;
      // Both this and clWatchAdPopup are found below the root, never as the root itself, and each
      // cast to ConstraintLayout throws ClassCastException on a type mismatch.
      ConstraintLayout clWatchAdPopupGroup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clWatchAdPopupGroup == null) {
        break missingId;
      }

      // The root itself serves as this id. This cast runs only after the two ConstraintLayout
      // lookups, so a missing one is reported before a wrong root type.
      IAMWatchAdPopupView clWatchAdRoot = (IAMWatchAdPopupView) rootView;

      id = R.id.ivGems;
      ImageView ivGems = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGems == null) {
        break missingId;
      }

      id = R.id.ivWatchAd;
      ImageView ivWatchAd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAd == null) {
        break missingId;
      }

      id = R.id.ivWatchAdClose;
      ImageView ivWatchAdClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAdClose == null) {
        break missingId;
      }

      id = R.id.llGems;
      LinearLayout llGems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGems == null) {
        break missingId;
      }

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      View storeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderView == null) {
        break missingId;
      }
      // The header's own children are checked inside IamStoreHeaderViewBinding.bind, before
      // tvGemsQuantity is looked up.
      IamStoreHeaderViewBinding binding_storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderView);

      id = R.id.tvGemsQuantity;
      TextView tvGemsQuantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsQuantity == null) {
        break missingId;
      }

      id = R.id.tvWatchAd;
      TextView tvWatchAd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAd == null) {
        break missingId;
      }

      id = R.id.tvWatchAdCTA;
      TextView tvWatchAdCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdCTA == null) {
        break missingId;
      }

      id = R.id.watchAdPopupLoaderView;
      View watchAdPopupLoaderView = ViewBindings.findChildViewById(rootView, id);
      if (watchAdPopupLoaderView == null) {
        break missingId;
      }
      // The loader's own children are checked inside IamLoaderViewBinding.bind, the last step
      // before construction.
      IamLoaderViewBinding binding_watchAdPopupLoaderView = IamLoaderViewBinding.bind(watchAdPopupLoaderView);

      return new IamWatchAdPopupViewBinding((IAMWatchAdPopupView) rootView, clWatchAdPopup,
          clWatchAdPopupGroup, clWatchAdRoot, ivGems, ivWatchAd, ivWatchAdClose, llGems, space,
          binding_storeHeaderView, tvGemsQuantity, tvWatchAd, tvWatchAdCTA,
          binding_watchAdPopupLoaderView);
    }
    // This is reached only through break. For example, if llGems is missing, id still holds
    // R.id.llGems and the message ends with its full resource name, in the form package:id/llGems.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

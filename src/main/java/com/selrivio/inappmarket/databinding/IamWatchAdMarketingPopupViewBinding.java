/*
 * Holds typed references to the views of the iam_watch_ad_marketing_popup_view layout, whose root
 * is an IAMWatchAdMarketingPopupView. inflate creates the layout and hands its root to bind, and
 * callers can also call bind directly on an existing root. bind checks each required child in a
 * fixed order and wraps two included children in their own bindings: IamStoreHeaderViewBinding and
 * IamLoaderViewBinding. Only then does it build the instance. The first missing id ends the
 * process with a NullPointerException naming that id.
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
import com.selrivio.inappmarket.ui.store.IAMWatchAdMarketingPopupView;

import androidx.viewbinding.ViewBindings;

public final class IamWatchAdMarketingPopupViewBinding {

  /**
   * This is the same object as clWatchAdRoot and is returned by getRoot.
   */
  @NonNull
  private final IAMWatchAdMarketingPopupView rootView;

  @NonNull
  public final ConstraintLayout clWatchAdPopup;

  @NonNull
  public final IAMWatchAdMarketingPopupView clWatchAdRoot;

  @NonNull
  public final ImageView gemIcon;

  @NonNull
  public final ImageView ivWatchAdClose;

  @NonNull
  public final LinearLayout llWatchAd;

  @NonNull
  public final View space;

  /**
   * These are bindings of included layouts, so their inner views are reached through the nested
   * binding's fields.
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
  public final ImageView watchAdImage;

  @NonNull
  public final IamLoaderViewBinding watchAdPopupLoaderView;

  /**
   * The constructor is private, so every instance comes from bind after all of its lookups have
   * passed.
   */
  private IamWatchAdMarketingPopupViewBinding(@NonNull IAMWatchAdMarketingPopupView rootView,
      @NonNull ConstraintLayout clWatchAdPopup,
      @NonNull IAMWatchAdMarketingPopupView clWatchAdRoot, @NonNull ImageView gemIcon,
      @NonNull ImageView ivWatchAdClose, @NonNull LinearLayout llWatchAd, @NonNull View space,
      @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvGemsQuantity,
      @NonNull TextView tvWatchAd, @NonNull TextView tvWatchAdCTA, @NonNull ImageView watchAdImage,
      @NonNull IamLoaderViewBinding watchAdPopupLoaderView) {
    this.rootView = rootView;
    this.clWatchAdPopup = clWatchAdPopup;
    this.clWatchAdRoot = clWatchAdRoot;
    this.gemIcon = gemIcon;
    this.ivWatchAdClose = ivWatchAdClose;
    this.llWatchAd = llWatchAd;
    this.space = space;
    this.storeHeaderView = storeHeaderView;
    this.tvGemsQuantity = tvGemsQuantity;
    this.tvWatchAd = tvWatchAd;
    this.tvWatchAdCTA = tvWatchAdCTA;
    this.watchAdImage = watchAdImage;
    this.watchAdPopupLoaderView = watchAdPopupLoaderView;
  }

  @NonNull
  public IAMWatchAdMarketingPopupView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamWatchAdMarketingPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamWatchAdMarketingPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView by hand keeps the value given to bind the inflated
    // root, not the parent.
    View root = inflater.inflate(R.layout.iam_watch_ad_marketing_popup_view, parent, false);
    // A true value needs a non-null parent, because addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamWatchAdMarketingPopupViewBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the throw can report the id whose lookup failed.
    int id;
    missingId: {
      id = R.id.clWatchAdPopup;
      // findChildViewById looks only below the root. A view of another type under this id causes a
      // ClassCastException, not the missing-view error.
      ConstraintLayout clWatchAdPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clWatchAdPopup == null) {
        break missingId;
      }

      // The root is used for this id. Its cast runs after the clWatchAdPopup lookup, so a missing
      // clWatchAdPopup is reported before a wrong root type.
      IAMWatchAdMarketingPopupView clWatchAdRoot = (IAMWatchAdMarketingPopupView) rootView;

      // The layout id gem_icon is spelled differently from the field gemIcon, and an error message
      // shows the layout spelling.
      id = R.id.gem_icon;
      ImageView gemIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gemIcon == null) {
        break missingId;
      }

      id = R.id.ivWatchAdClose;
      ImageView ivWatchAdClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAdClose == null) {
        break missingId;
      }

      id = R.id.llWatchAd;
      LinearLayout llWatchAd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llWatchAd == null) {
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
      // The header child's inner views are checked by IamStoreHeaderViewBinding.bind before the
      // remaining lookups here.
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

      // The layout id watch_ad_image is reported in that form if it is missing.
      id = R.id.watch_ad_image;
      ImageView watchAdImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (watchAdImage == null) {
        break missingId;
      }

      id = R.id.watchAdPopupLoaderView;
      View watchAdPopupLoaderView = ViewBindings.findChildViewById(rootView, id);
      if (watchAdPopupLoaderView == null) {
        break missingId;
      }
      IamLoaderViewBinding binding_watchAdPopupLoaderView = IamLoaderViewBinding.bind(watchAdPopupLoaderView);

      return new IamWatchAdMarketingPopupViewBinding((IAMWatchAdMarketingPopupView) rootView,
          clWatchAdPopup, clWatchAdRoot, gemIcon, ivWatchAdClose, llWatchAd, space,
          binding_storeHeaderView, tvGemsQuantity, tvWatchAd, tvWatchAdCTA, watchAdImage,
          binding_watchAdPopupLoaderView);
    }
    // This is reached only by break. For example, if tvWatchAdCTA is absent, id still equals
    // R.id.tvWatchAdCTA and the message ends with its full resource name, in the form
    // package:id/tvWatchAdCTA.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

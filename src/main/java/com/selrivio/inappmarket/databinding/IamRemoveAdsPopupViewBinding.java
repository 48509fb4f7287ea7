/*
 * Binds the remove-ads popup layout, whose root view is IAMRemoveAdsPopupView, and exposes its
 * containers, images, texts and spacer as typed fields. The inflate overloads build the view tree
 * and hand it to bind. bind looks up thirteen children by ID in a fixed order and nests two other
 * bindings: a loader overlay through IamLoaderViewBinding and a header through
 * IamStoreHeaderViewBinding. The nested bindings are created during the same pass, so a problem in
 * either subtree surfaces from this bind call. The private constructor means bind is the only
 * source of instances.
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
import androidx.viewbinding.ViewBinding;

import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.store.IAMRemoveAdsPopupView;

import androidx.viewbinding.ViewBindings;

public final class IamRemoveAdsPopupViewBinding implements ViewBinding {
  /**
   * Refers to the same view as clRemoveAdsRoot, because bind casts the passed root once and
   * supplies it for both parameters.
   */
  @NonNull
  private final IAMRemoveAdsPopupView rootView;

  @NonNull
  public final ConstraintLayout clRemoveAdsPopup;

  @NonNull
  public final ConstraintLayout clRemoveAdsPopupGroup;

  @NonNull
  public final IAMRemoveAdsPopupView clRemoveAdsRoot;

  @NonNull
  public final ImageView ivGems;

  @NonNull
  public final ImageView ivRemoveAds;

  @NonNull
  public final ImageView ivRemoveAdsClose;

  @NonNull
  public final LinearLayout llExtraGems;

  /**
   * A nested loader binding, not a bare view. Its root ConstraintLayout plus its ivLoaderView and
   * pbLoaderView are reached as this field's clLoaderView, ivLoaderView and pbLoaderView.
   */
  @NonNull
  public final IamLoaderViewBinding removeAdsPopupLoaderView;

  @NonNull
  public final View space;

  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvGemsQuantity;

  @NonNull
  public final TextView tvRemoveAdsCTA;

  @NonNull
  public final TextView tvRemoveAdsSecondaryMessage;

  @NonNull
  public final TextView tvRemoveAdsTitle;

  @NonNull
  public final TextView tvSecondaryActionCTA;

  private IamRemoveAdsPopupViewBinding(
      @NonNull IAMRemoveAdsPopupView rootView,
      @NonNull ConstraintLayout clRemoveAdsPopup,
      @NonNull ConstraintLayout clRemoveAdsPopupGroup,
      @NonNull IAMRemoveAdsPopupView clRemoveAdsRoot,
      @NonNull ImageView ivGems, @NonNull ImageView ivRemoveAds,
      @NonNull ImageView ivRemoveAdsClose, @NonNull LinearLayout llExtraGems,
      @NonNull IamLoaderViewBinding removeAdsPopupLoaderView, @NonNull View space,
      @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvGemsQuantity,
      @NonNull TextView tvRemoveAdsCTA, @NonNull TextView tvRemoveAdsSecondaryMessage,
      @NonNull TextView tvRemoveAdsTitle, @NonNull TextView tvSecondaryActionCTA) {
    this.rootView = rootView;
    this.clRemoveAdsPopup = clRemoveAdsPopup;
    this.clRemoveAdsPopupGroup = clRemoveAdsPopupGroup;
    this.clRemoveAdsRoot = clRemoveAdsRoot;
    this.ivGems = ivGems;
    this.ivRemoveAds = ivRemoveAds;
    this.ivRemoveAdsClose = ivRemoveAdsClose;
    this.llExtraGems = llExtraGems;
    this.removeAdsPopupLoaderView = removeAdsPopupLoaderView;
    this.space = space;
    this.storeHeaderView = storeHeaderView;
    this.tvGemsQuantity = tvGemsQuantity;
    this.tvRemoveAdsCTA = tvRemoveAdsCTA;
    this.tvRemoveAdsSecondaryMessage = tvRemoveAdsSecondaryMessage;
    this.tvRemoveAdsTitle = tvRemoveAdsTitle;
    this.tvSecondaryActionCTA = tvSecondaryActionCTA;
  }

  @Override
  @NonNull
  public IAMRemoveAdsPopupView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamRemoveAdsPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller receives a detached root without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamRemoveAdsPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_remove_ads_popup_view, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView; inflate
    // itself never attaches, because it is passed false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamRemoveAdsPopupViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported below.
    int id;
    // id is overwritten just before each search. A break therefore always leaves id naming the
    // lookup that returned null, and later lookups are skipped.
    missingId: {
      id = R.id.clRemoveAdsPopup;
      ConstraintLayout clRemoveAdsPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clRemoveAdsPopup == null) {
        break missingId;
      }

      id = R.id.clRemoveAdsPopupGroup;
      ConstraintLayout clRemoveAdsPopupGroup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clRemoveAdsPopupGroup == null) {
        break missingId;
      }

      // The root cast runs only after the two popup containers are found. A missing container is
      // reported as a missing ID, while a wrongly typed root then throws ClassCastException.
      IAMRemoveAdsPopupView clRemoveAdsRoot = (IAMRemoveAdsPopupView) rootView;

      id = R.id.ivGems;
      ImageView ivGems = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGems == null) {
        break missingId;
      }

      id = R.id.ivRemoveAds;
      ImageView ivRemoveAds = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveAds == null) {
        break missingId;
      }

      id = R.id.ivRemoveAdsClose;
      ImageView ivRemoveAdsClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveAdsClose == null) {
        break missingId;
      }

      id = R.id.llExtraGems;
      LinearLayout llExtraGems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llExtraGems == null) {
        break missingId;
      }

      id = R.id.removeAdsPopupLoaderView;
      // The loader subtree is found by its include ID and then bound by IamLoaderViewBinding.bind,
      // which casts it to ConstraintLayout and searches inside it for ivLoaderView and
      // pbLoaderView.
      View removeAdsPopupLoaderView = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsPopupLoaderView == null) {
        break missingId;
      }
      // A missing child inside the loader throws from this nested call with the loader child's
      // name, for example pbLoaderView, not removeAdsPopupLoaderView. The missingId block below is
      // not involved.
      IamLoaderViewBinding binding_removeAdsPopupLoaderView = IamLoaderViewBinding.bind(removeAdsPopupLoaderView);

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      // As with the loader, the header is bound by its own class, and any exception it raises
      // passes straight through.
      View storeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderView == null) {
        break missingId;
      }
      IamStoreHeaderViewBinding binding_storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderView);

      id = R.id.tvGemsQuantity;
      TextView tvGemsQuantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsQuantity == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsCTA;
      TextView tvRemoveAdsCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsCTA == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsSecondaryMessage;
      TextView tvRemoveAdsSecondaryMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsSecondaryMessage == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsTitle;
      TextView tvRemoveAdsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsTitle == null) {
        break missingId;
      }

      id = R.id.tvSecondaryActionCTA;
      TextView tvSecondaryActionCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryActionCTA == null) {
        break missingId;
      }

      // Sixteen constructor arguments in declaration order, with the cast root first as rootView
      // and again as clRemoveAdsRoot. Every other argument has already passed its null check or
      // come from a nested bind.
      return new IamRemoveAdsPopupViewBinding(clRemoveAdsRoot,
          clRemoveAdsPopup, clRemoveAdsPopupGroup, clRemoveAdsRoot, ivGems, ivRemoveAds,
          ivRemoveAdsClose, llExtraGems, binding_removeAdsPopupLoaderView, space,
          binding_storeHeaderView, tvGemsQuantity, tvRemoveAdsCTA, tvRemoveAdsSecondaryMessage,
          tvRemoveAdsTitle, tvSecondaryActionCTA);
    }
    // Only a break reaches here. For instance, if tvSecondaryActionCTA is the sole missing child,
    // every earlier lookup succeeds, id equals R.id.tvSecondaryActionCTA, and the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

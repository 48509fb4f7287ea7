/*
 * Turns the popup's layout resource into one object that holds typed references to its child
 * views. The inflate methods build the view tree and then pass its root to bind, and bind can also
 * be called on a tree built elsewhere. bind looks up each required child by id and wraps the
 * loader and header children in their own bindings. If a lookup fails, bind throws at once and no
 * object is made. The root of the layout must itself be an IAMInventoryProductMarketingPopupView,
 * because bind casts it to that type.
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
import com.selrivio.inappmarket.ui.store.IAMInventoryProductMarketingPopupView;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances are immutable holders: every field is set once in the private constructor, and that
 * constructor is reached only through bind.
 */
public final class IamInventoryProductMarketingPopupViewBinding {
  @NonNull
  private final IAMInventoryProductMarketingPopupView rootView;

  @NonNull
  public final ConstraintLayout clInventoryProductPopup;

  @NonNull
  public final ConstraintLayout clInventoryProductPopupGroup;

  /**
   * bind fills this from the same object as rootView, so it and getRoot() return one instance.
   */
  @NonNull
  public final IAMInventoryProductMarketingPopupView clInventoryProductRoot;

  /**
   * Holds the binding of a nested layout, not a plain view, so callers reach the loader's own
   * children through it.
   */
  @NonNull
  public final IamLoaderViewBinding inventoryPopupLoaderView;

  @NonNull
  public final View inventorySpace;

  @NonNull
  public final View inventorySpace2;

  @NonNull
  public final ImageView ivGemsCurrency;

  @NonNull
  public final ShapeableImageView ivInventoryProduct;

  @NonNull
  public final ImageView ivInventoryProductClose;

  @NonNull
  public final ImageView ivWatchAd;

  @NonNull
  public final LinearLayout llGemsCurrency;

  @NonNull
  public final LinearLayout llWatchAd;

  /**
   * Like the loader field, this is a nested binding made from the header child during bind.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvGemsCurrency;

  @NonNull
  public final TextView tvInventoryProduct;

  @NonNull
  public final TextView tvInventoryProductDescription;

  @NonNull
  public final TextView tvWatchAd;

  @NonNull
  public final TextView tvWatchAdMessage;

  /**
   * Stores its arguments without checks; bind has already proved each one non-null before calling
   * it.
   */
  private IamInventoryProductMarketingPopupViewBinding(@NonNull
      IAMInventoryProductMarketingPopupView rootView,
      @NonNull ConstraintLayout clInventoryProductPopup,
      @NonNull ConstraintLayout clInventoryProductPopupGroup,
      @NonNull IAMInventoryProductMarketingPopupView clInventoryProductRoot,
      @NonNull IamLoaderViewBinding inventoryPopupLoaderView, @NonNull View inventorySpace,
      @NonNull View inventorySpace2, @NonNull ImageView ivGemsCurrency,
      @NonNull ShapeableImageView ivInventoryProduct, @NonNull ImageView ivInventoryProductClose,
      @NonNull ImageView ivWatchAd, @NonNull LinearLayout llGemsCurrency,
      @NonNull LinearLayout llWatchAd, @NonNull IamStoreHeaderViewBinding storeHeaderView,
      @NonNull TextView tvGemsCurrency, @NonNull TextView tvInventoryProduct,
      @NonNull TextView tvInventoryProductDescription, @NonNull TextView tvWatchAd,
      @NonNull TextView tvWatchAdMessage) {
    this.rootView = rootView;
    this.clInventoryProductPopup = clInventoryProductPopup;
    this.clInventoryProductPopupGroup = clInventoryProductPopupGroup;
    this.clInventoryProductRoot = clInventoryProductRoot;
    this.inventoryPopupLoaderView = inventoryPopupLoaderView;
    this.inventorySpace = inventorySpace;
    this.inventorySpace2 = inventorySpace2;
    this.ivGemsCurrency = ivGemsCurrency;
    this.ivInventoryProduct = ivInventoryProduct;
    this.ivInventoryProductClose = ivInventoryProductClose;
    this.ivWatchAd = ivWatchAd;
    this.llGemsCurrency = llGemsCurrency;
    this.llWatchAd = llWatchAd;
    this.storeHeaderView = storeHeaderView;
    this.tvGemsCurrency = tvGemsCurrency;
    this.tvInventoryProduct = tvInventoryProduct;
    this.tvInventoryProductDescription = tvInventoryProductDescription;
    this.tvWatchAd = tvWatchAd;
    this.tvWatchAdMessage = tvWatchAdMessage;
  }

  /**
   * Returns the inflated popup view, which is what callers add to or show in a window.
   */
  @NonNull
  public IAMInventoryProductMarketingPopupView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamInventoryProductMarketingPopupViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from XML are not turned into LayoutParams, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamInventoryProductMarketingPopupViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the call returns the layout's root rather than the
    // parent. If attaching is requested, the root is added by hand afterwards. Passing
    // attachToParent as true with a null parent fails with a NullPointerException when addView is
    // called.
    View root = inflater.inflate(R.layout.iam_inventory_product_marketing_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamInventoryProductMarketingPopupViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block is left by break as soon as any lookup returns null. At that point id
    // still holds the id that failed, and the code after the block reports it.
    missingId: {
      id = R.id.clInventoryProductPopup;
      // findChildViewById searches the views below rootView, not rootView itself. The cast throws
      // a ClassCastException if the view found under this id has a different type.
      ConstraintLayout clInventoryProductPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInventoryProductPopup == null) {
        break missingId;
      }

      id = R.id.clInventoryProductPopupGroup;
      ConstraintLayout clInventoryProductPopupGroup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInventoryProductPopupGroup == null) {
        break missingId;
      }

      // No lookup is needed here because the root is this view. If the layout's root is some other
      // class, the cast throws.
      IAMInventoryProductMarketingPopupView clInventoryProductRoot = (IAMInventoryProductMarketingPopupView) rootView;

      id = R.id.inventoryPopupLoaderView;
      View inventoryPopupLoaderView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryPopupLoaderView == null) {
        break missingId;
      }
      // The nested bind does its own lookups, so a missing child inside the loader layout fails
      // there with that layout's id.
      IamLoaderViewBinding binding_inventoryPopupLoaderView = IamLoaderViewBinding.bind(inventoryPopupLoaderView);

      id = R.id.inventorySpace;
      View inventorySpace = ViewBindings.findChildViewById(rootView, id);
      if (inventorySpace == null) {
        break missingId;
      }

      id = R.id.inventorySpace2;
      View inventorySpace2 = ViewBindings.findChildViewById(rootView, id);
      if (inventorySpace2 == null) {
        break missingId;
      }

      id = R.id.ivGemsCurrency;
      ImageView ivGemsCurrency = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemsCurrency == null) {
        break missingId;
      }

      id = R.id.ivInventoryProduct;
      ShapeableImageView ivInventoryProduct = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProduct == null) {
        break missingId;
      }

      id = R.id.ivInventoryProductClose;
      ImageView ivInventoryProductClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProductClose == null) {
        break missingId;
      }

      id = R.id.ivWatchAd;
      ImageView ivWatchAd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAd == null) {
        break missingId;
      }

      id = R.id.llGemsCurrency;
      LinearLayout llGemsCurrency = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGemsCurrency == null) {
        break missingId;
      }

      id = R.id.llWatchAd;
      LinearLayout llWatchAd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llWatchAd == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      View storeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderView == null) {
        break missingId;
      }
      // As with the loader, any missing child of the header layout is reported by the header
      // binding's bind.
      IamStoreHeaderViewBinding binding_storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderView);

      id = R.id.tvGemsCurrency;
      TextView tvGemsCurrency = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsCurrency == null) {
        break missingId;
      }

      id = R.id.tvInventoryProduct;
      TextView tvInventoryProduct = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProduct == null) {
        break missingId;
      }

      id = R.id.tvInventoryProductDescription;
      TextView tvInventoryProductDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProductDescription == null) {
        break missingId;
      }

      id = R.id.tvWatchAd;
      TextView tvWatchAd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAd == null) {
        break missingId;
      }

      id = R.id.tvWatchAdMessage;
      TextView tvWatchAdMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdMessage == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as the public
      // clInventoryProductRoot field.
      return new IamInventoryProductMarketingPopupViewBinding(clInventoryProductRoot,
          clInventoryProductPopup, clInventoryProductPopupGroup, clInventoryProductRoot,
          binding_inventoryPopupLoaderView, inventorySpace, inventorySpace2, ivGemsCurrency,
          ivInventoryProduct, ivInventoryProductClose, ivWatchAd, llGemsCurrency, llWatchAd,
          binding_storeHeaderView, tvGemsCurrency, tvInventoryProduct, tvInventoryProductDescription,
          tvWatchAd, tvWatchAdMessage);
    }
    // Only reached through a break. getResourceName turns the numeric id into its
    // "package:type/entry" name, such as one ending in "id/tvWatchAd" when that view was the one
    // missing, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException, and the message names the resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps one inflated purchase-success popup layout and exposes its child views as typed final
 * fields. Both inflate methods turn the layout resource into a view tree and pass it to bind. bind
 * is the one place that finds each child by ID, casts it, and builds the instance through the
 * private constructor. The header subtree is wrapped in its own nested IamStoreHeaderViewBinding.
 * If any required child is missing, bind throws instead of returning a partly filled object, so
 * every child found here is non-null in a returned instance.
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
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPurchaseSuccessView;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

public final class IamInventoryProductPurchaseSuccessPopupViewBinding
    implements ViewBinding {
  /**
   * Holds the same object as clInventoryProductRoot, because bind passes the cast root view for
   * both. getRoot returns this field.
   */
  @NonNull
  private final IAMInventoryProductPurchaseSuccessView rootView;

  @NonNull
  public final ConstraintLayout clInventoryProductPopup;

  @NonNull
  public final IAMInventoryProductPurchaseSuccessView clInventoryProductRoot;

  @NonNull
  public final View inventorySpace;

  @NonNull
  public final ShapeableImageView ivInventoryProduct;

  @NonNull
  public final ImageView ivInventoryProductClose;

  @NonNull
  public final LottieAnimationView purchaseSuccessLottieView;

  /**
   * Wraps the whole included header subtree, not a single view, so the header's children are
   * reached through this nested binding.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvInventoryProduct;

  private IamInventoryProductPurchaseSuccessPopupViewBinding(
      @NonNull IAMInventoryProductPurchaseSuccessView rootView,
      @NonNull ConstraintLayout clInventoryProductPopup,
      @NonNull IAMInventoryProductPurchaseSuccessView clInventoryProductRoot,
      @NonNull View inventorySpace, @NonNull ShapeableImageView ivInventoryProduct,
      @NonNull ImageView ivInventoryProductClose,
      @NonNull LottieAnimationView purchaseSuccessLottieView,
      @NonNull IamStoreHeaderViewBinding storeHeaderView,
      @NonNull TextView tvInventoryProduct) {
    this.rootView = rootView;
    this.clInventoryProductPopup = clInventoryProductPopup;
    this.clInventoryProductRoot = clInventoryProductRoot;
    this.inventorySpace = inventorySpace;
    this.ivInventoryProduct = ivInventoryProduct;
    this.ivInventoryProductClose = ivInventoryProductClose;
    this.purchaseSuccessLottieView = purchaseSuccessLottieView;
    this.storeHeaderView = storeHeaderView;
    this.tvInventoryProduct = tvInventoryProduct;
  }

  @Override
  @NonNull
  public IAMInventoryProductPurchaseSuccessView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamInventoryProductPurchaseSuccessPopupViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach. The inflated root then gets no layout params from a
    // parent until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamInventoryProductPurchaseSuccessPopupViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // kept false here and done explicitly below, so this call returns the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.iam_inventory_product_purchase_success_popup_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamInventoryProductPurchaseSuccessPopupViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported below.
    int id;
    // Each lookup stores its ID in id before searching. When a break leaves this block, id still
    // names the child that failed. Lookups run in the listed order, and only the first missing
    // child is reported.
    missingId: {
      id = R.id.clInventoryProductPopup;
      ConstraintLayout clInventoryProductPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInventoryProductPopup == null) {
        break missingId;
      }

      // The root itself serves as clInventoryProductRoot and needs no lookup. The cast throws
      // ClassCastException if bind is given a view of another type, but only after
      // clInventoryProductPopup has been found.
      IAMInventoryProductPurchaseSuccessView clInventoryProductRoot = (IAMInventoryProductPurchaseSuccessView) rootView;

      id = R.id.inventorySpace;
      View inventorySpace = ViewBindings.findChildViewById(rootView, id);
      if (inventorySpace == null) {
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

      id = R.id.purchaseSuccessLottieView;
      LottieAnimationView purchaseSuccessLottieView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (purchaseSuccessLottieView == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      // The header is found as a plain view and then handed to its own binding's bind. Any
      // exception from that nested call propagates straight out of this method rather than through
      // the missingId path.
      View storeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderView == null) {
        break missingId;
      }
      IamStoreHeaderViewBinding binding_storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderView);

      id = R.id.tvInventoryProduct;
      TextView tvInventoryProduct = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProduct == null) {
        break missingId;
      }

      return new IamInventoryProductPurchaseSuccessPopupViewBinding(clInventoryProductRoot, clInventoryProductPopup,
          clInventoryProductRoot, inventorySpace, ivInventoryProduct, ivInventoryProductClose,
          purchaseSuccessLottieView, binding_storeHeaderView, tvInventoryProduct);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its package:id/name
    // form. For example, a layout lacking tvInventoryProduct arrives here with id equal to
    // R.id.tvInventoryProduct, and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

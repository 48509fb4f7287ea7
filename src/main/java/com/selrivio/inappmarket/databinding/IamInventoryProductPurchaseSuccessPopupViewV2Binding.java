/*
 * Binds the second variant of the purchase-success popup layout, whose root view is
 * IAMInventoryProductPurchaseSuccessViewV2. Unlike the first variant, it exposes two spacer views
 * and a plain ImageView for the product, and it has no inner popup container. The inflate
 * overloads produce the view tree and hand it to bind. bind resolves each child by ID in a fixed
 * order and nests a header binding. The constructor stays private, so bind is the only way to get
 * an instance, and bind either returns every view it looked up or throws.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPurchaseSuccessViewV2;

import androidx.viewbinding.ViewBindings;

public final class IamInventoryProductPurchaseSuccessPopupViewV2Binding
    implements ViewBinding {
  /**
   * Same object as clInventoryProductRoot; both come from the single cast of the view passed to
   * bind.
   */
  @NonNull
  private final IAMInventoryProductPurchaseSuccessViewV2 rootView;

  @NonNull
  public final View bottomSpaceView;

  @NonNull
  public final IAMInventoryProductPurchaseSuccessViewV2 clInventoryProductRoot;

  @NonNull
  public final ImageView ivInventoryProduct;

  @NonNull
  public final ImageView ivInventoryProductClose;

  @NonNull
  public final View midSpaceView1;

  @NonNull
  public final LottieAnimationView purchaseSuccessLottieView;

  /**
   * A nested binding over the included header, so header children are read through it rather than
   * found by ID here.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvInventoryProduct;

  private IamInventoryProductPurchaseSuccessPopupViewV2Binding(
      @NonNull IAMInventoryProductPurchaseSuccessViewV2 rootView,
      @NonNull View bottomSpaceView,
      @NonNull IAMInventoryProductPurchaseSuccessViewV2 clInventoryProductRoot,
      @NonNull ImageView ivInventoryProduct, @NonNull ImageView ivInventoryProductClose,
      @NonNull View midSpaceView1, @NonNull LottieAnimationView purchaseSuccessLottieView,
      @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvInventoryProduct) {
    this.rootView = rootView;
    this.bottomSpaceView = bottomSpaceView;
    this.clInventoryProductRoot = clInventoryProductRoot;
    this.ivInventoryProduct = ivInventoryProduct;
    this.ivInventoryProductClose = ivInventoryProductClose;
    this.midSpaceView1 = midSpaceView1;
    this.purchaseSuccessLottieView = purchaseSuccessLottieView;
    this.storeHeaderView = storeHeaderView;
    this.tvInventoryProduct = tvInventoryProduct;
  }

  @Override
  @NonNull
  public IAMInventoryProductPurchaseSuccessViewV2 getRoot() {
    return rootView;
  }

  @NonNull
  public static IamInventoryProductPurchaseSuccessPopupViewV2Binding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root carries no parent-generated layout params and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamInventoryProductPurchaseSuccessPopupViewV2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false yields the layout's own root view, with
    // params sized for parent. The optional attach is then performed by hand.
    View root = inflater.inflate(R.layout.iam_inventory_product_purchase_success_popup_view_v2, parent, false);
    // parent is nullable, but it must be non-null whenever attachToParent is true; otherwise
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamInventoryProductPurchaseSuccessPopupViewV2Binding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported below.
    int id;
    // A labeled block stands in for a goto. Any failed lookup breaks out, with id holding the ID
    // that failed, to the shared error path after the block.
    missingId: {
      id = R.id.bottomSpaceView;
      View bottomSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpaceView == null) {
        break missingId;
      }

      // The cast runs after the bottomSpaceView lookup. A layout missing bottomSpaceView therefore
      // reports that ID before a wrongly typed root would raise ClassCastException.
      IAMInventoryProductPurchaseSuccessViewV2 clInventoryProductRoot = (IAMInventoryProductPurchaseSuccessViewV2) rootView;

      id = R.id.ivInventoryProduct;
      ImageView ivInventoryProduct = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProduct == null) {
        break missingId;
      }

      id = R.id.ivInventoryProductClose;
      ImageView ivInventoryProductClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProductClose == null) {
        break missingId;
      }

      id = R.id.midSpaceView1;
      View midSpaceView1 = ViewBindings.findChildViewById(rootView, id);
      if (midSpaceView1 == null) {
        break missingId;
      }

      id = R.id.purchaseSuccessLottieView;
      LottieAnimationView purchaseSuccessLottieView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (purchaseSuccessLottieView == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      // Found as a plain view, then wrapped by the header binding's own bind, whose exceptions
      // pass through this method unchanged.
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

      // The cast root is passed twice: once as rootView for getRoot and once as the public
      // clInventoryProductRoot field.
      return new IamInventoryProductPurchaseSuccessPopupViewV2Binding(clInventoryProductRoot,
          bottomSpaceView, clInventoryProductRoot, ivInventoryProduct, ivInventoryProductClose,
          midSpaceView1, purchaseSuccessLottieView, binding_storeHeaderView, tvInventoryProduct);
    }
    // Builds the error message from the last ID assigned. If midSpaceView1 is the first child
    // missing, the message names midSpaceView1 even when later children are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

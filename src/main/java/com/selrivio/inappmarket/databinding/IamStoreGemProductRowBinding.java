/*
 * Holds typed references to the views of the iam_store_gem_product_row layout, so callers need not
 * look each one up by id. Instances come only from bind, which either inflate overload calls on
 * the freshly inflated root. bind checks that every required child exists and fails at once if one
 * does not. The root must be a ConstraintLayout, and it is exposed through getRoot, through
 * getRootLayout and as clGemProductRow, all the same object.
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

import androidx.viewbinding.ViewBindings;

public final class IamStoreGemProductRowBinding {
  /**
   * Private, so callers reach the root only through getRoot or getRootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomSpaceView;

  /**
   * Not looked up by id: bind fills it by casting the root itself, so it is identical to rootView.
   */
  @NonNull
  public final ConstraintLayout clGemProductRow;

  @NonNull
  public final ImageView ivGems;

  @NonNull
  public final ImageView ivProduct;

  @NonNull
  public final ImageView ivProductPrice;

  @NonNull
  public final LinearLayout llProductPrice;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvTotalQuantity;

  /**
   * Private, so bind is the only way to build one, and every field has been checked non-null
   * first.
   */
  private IamStoreGemProductRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomSpaceView, @NonNull ConstraintLayout clGemProductRow,
      @NonNull ImageView ivGems, @NonNull ImageView ivProduct, @NonNull ImageView ivProductPrice,
      @NonNull LinearLayout llProductPrice, @NonNull TextView tvProductPrice,
      @NonNull TextView tvQuantity, @NonNull TextView tvTotalQuantity) {
    this.rootView = rootView;
    this.bottomSpaceView = bottomSpaceView;
    this.clGemProductRow = clGemProductRow;
    this.ivGems = ivGems;
    this.ivProduct = ivProduct;
    this.ivProductPrice = ivProductPrice;
    this.llProductPrice = llProductPrice;
    this.tvProductPrice = tvProductPrice;
    this.tvQuantity = tvQuantity;
    this.tvTotalQuantity = tvTotalQuantity;
  }

  /**
   * Returns the same object as getRootLayout, typed as a plain View for callers that only need a
   * View.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static IamStoreGemProductRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the root take layout params from parent without
   * being added, and addView then attaches it on request. attachToParent true needs a non-null
   * parent, or addView throws NullPointerException.
   */
  @NonNull
  public static IamStoreGemProductRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_store_gem_product_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreGemProductRowBinding bind(@NonNull View rootView) {
    // Holds the last id looked up, so after a break it names the view that was missing.
    int id;
    // Any missing view leaves this labelled block early and reaches the throw below; only a
    // complete set of views reaches the constructor.
    missingId: {
      id = R.id.bottomSpaceView;
      View bottomSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpaceView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout clGemProductRow = (ConstraintLayout) rootView;

      id = R.id.ivGems;
      ImageView ivGems = ViewBindings.findChildViewById(rootView, id);
      if (ivGems == null) {
        break missingId;
      }

      id = R.id.ivProduct;
      ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.ivProductPrice;
      ImageView ivProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (ivProductPrice == null) {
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

      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tvTotalQuantity;
      TextView tvTotalQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalQuantity == null) {
        break missingId;
      }

      return new IamStoreGemProductRowBinding((ConstraintLayout) rootView, bottomSpaceView,
          clGemProductRow, ivGems, ivProduct, ivProductPrice, llProductPrice, tvProductPrice,
          tvQuantity, tvTotalQuantity);
    }
    // Lookups run in field order, so the first absent view is the one reported: if both ivProduct
    // and tvQuantity are missing, the message names ivProduct's resource.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Binds one purchased product row to its image and title views; the row's ConstraintLayout root is
 * also exposed as clPurchasedProduct. bind checks the two children by id and throws a
 * NullPointerException naming the first missing one. The inflate overloads only create the row and
 * hand it to bind.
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

public final class PurchasedProductRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root; no child lookup is done for it.
   */
  @NonNull
  public final ConstraintLayout clPurchasedProduct;

  @NonNull
  public final ImageView ivProduct;

  @NonNull
  public final TextView tvProductTitle;

  private PurchasedProductRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPurchasedProduct, @NonNull ImageView ivProduct,
      @NonNull TextView tvProductTitle) {
    this.rootView = rootView;
    this.clPurchasedProduct = clPurchasedProduct;
    this.ivProduct = ivProduct;
    this.tvProductTitle = tvProductTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchasedProductRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchasedProductRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params; if attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.purchased_product_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchasedProductRowBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported below.
    int id;
    missingId: {
      // This runs before id is ever set, which is allowed because every break below comes after an
      // assignment of id.
      ConstraintLayout clPurchasedProduct = (ConstraintLayout) rootView;

      id = R.id.ivProduct;
      ImageView ivProduct = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.tv_product_title;
      TextView tvProductTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      return new PurchasedProductRowBinding((ConstraintLayout) rootView, clPurchasedProduct,
          ivProduct, tvProductTitle);
    }
    // Reached only by a break, with id naming ivProduct or tv_product_title, whichever was checked
    // first and found absent.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

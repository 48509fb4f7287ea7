/*
 * Binds the store header layout, iam_store_header_view, to typed fields. Either inflate overload
 * inflates it and hands the root to bind. bind resolves the gems container, the plus and gems
 * icons, the background view and the count text by id, and throws if any of them is absent. The
 * root ConstraintLayout also serves as clStoreHeaderView.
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

public final class IamStoreHeaderViewBinding {
  /**
   * The inflated root, the same instance as clStoreHeaderView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout found by id, unlike clStoreHeaderView, which is the root.
   */
  @NonNull
  public final ConstraintLayout clStoreHeaderGemsView;

  @NonNull
  public final ConstraintLayout clStoreHeaderView;

  @NonNull
  public final ImageView ivStoreHeaderGemsPlus;

  @NonNull
  public final ImageView ivStoreHeaderGemsView;

  @NonNull
  public final View storeHeaderViewBG;

  @NonNull
  public final TextView tvStoreHeaderGemsCount;

  /**
   * Reached only from bind, after all five child lookups have succeeded.
   */
  private IamStoreHeaderViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clStoreHeaderGemsView, @NonNull ConstraintLayout clStoreHeaderView,
      @NonNull ImageView ivStoreHeaderGemsPlus, @NonNull ImageView ivStoreHeaderGemsView,
      @NonNull View storeHeaderViewBG, @NonNull TextView tvStoreHeaderGemsCount) {
    this.rootView = rootView;
    this.clStoreHeaderGemsView = clStoreHeaderGemsView;
    this.clStoreHeaderView = clStoreHeaderView;
    this.ivStoreHeaderGemsPlus = ivStoreHeaderGemsPlus;
    this.ivStoreHeaderGemsView = ivStoreHeaderGemsView;
    this.storeHeaderViewBG = storeHeaderViewBG;
    this.tvStoreHeaderGemsCount = tvStoreHeaderGemsCount;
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
   * Inflates without a parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static IamStoreHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, parent may be null; with true it must not be.
   */
  @NonNull
  public static IamStoreHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_store_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreHeaderViewBinding bind(@NonNull View rootView) {
    // Tracks the id of the latest lookup for use in the error message.
    int id;
    missingId: {
      id = R.id.clStoreHeaderGemsView;
      ConstraintLayout clStoreHeaderGemsView = ViewBindings.findChildViewById(rootView, id);
      if (clStoreHeaderGemsView == null) {
        break missingId;
      }

      // The cast sits between lookups but reads no id. A root that is not a ConstraintLayout fails
      // here with ClassCastException, not with the missing-view error.
      ConstraintLayout clStoreHeaderView = (ConstraintLayout) rootView;

      id = R.id.ivStoreHeaderGemsPlus;
      ImageView ivStoreHeaderGemsPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreHeaderGemsPlus == null) {
        break missingId;
      }

      id = R.id.ivStoreHeaderGemsView;
      ImageView ivStoreHeaderGemsView = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreHeaderGemsView == null) {
        break missingId;
      }

      id = R.id.storeHeaderViewBG;
      View storeHeaderViewBG = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderViewBG == null) {
        break missingId;
      }

      id = R.id.tvStoreHeaderGemsCount;
      TextView tvStoreHeaderGemsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreHeaderGemsCount == null) {
        break missingId;
      }

      return new IamStoreHeaderViewBinding((ConstraintLayout) rootView, clStoreHeaderGemsView,
          clStoreHeaderView, ivStoreHeaderGemsPlus, ivStoreHeaderGemsView, storeHeaderViewBG,
          tvStoreHeaderGemsCount);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Holds typed references to the views of the iam_store_view layout, whose root is an IAMStoreView.
 * A caller either inflates the layout, which passes the new root to bind, or calls bind on an
 * existing root. bind looks up each required child by id in a fixed order and wraps the loader
 * child in its own IamLoaderViewBinding. Only after every lookup succeeds does it build the
 * instance through the private constructor, so each public field is non-null once an object
 * exists. A missing child stops the lookups with a NullPointerException that names that child's
 * resource id.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.store.IAMStoreView;

import androidx.viewbinding.ViewBindings;

public final class IamStoreViewBinding {

  /**
   * This is the same object as clStoreRootView; it is kept private and exposed with its type
   * through getRoot.
   */
  @NonNull
  private final IAMStoreView rootView;

  @NonNull
  public final ConstraintLayout clStoreHeaderGemsView;

  @NonNull
  public final IAMStoreView clStoreRootView;

  @NonNull
  public final ImageView ivStoreBack;

  @NonNull
  public final ImageView ivStoreHeaderGemsPlus;

  @NonNull
  public final ImageView ivStoreHeaderGemsView;

  @NonNull
  public final LinearLayout llStoreInventory;

  @NonNull
  public final ImageView storeBannerView;

  /**
   * This holds the nested loader layout's binding rather than a raw View, so that layout's
   * children are reached through this field's own fields.
   */
  @NonNull
  public final IamLoaderViewBinding storeLoaderView;

  @NonNull
  public final FrameLayout storePopupView;

  @NonNull
  public final NestedScrollView svStoreView;

  @NonNull
  public final View tabHighlighter;

  @NonNull
  public final LinearLayout tlProductTabs;

  @NonNull
  public final TextView tvStoreHeaderGemsCount;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * view argument for null.
   */
  private IamStoreViewBinding(@NonNull IAMStoreView rootView,
      @NonNull ConstraintLayout clStoreHeaderGemsView, @NonNull IAMStoreView clStoreRootView,
      @NonNull ImageView ivStoreBack, @NonNull ImageView ivStoreHeaderGemsPlus,
      @NonNull ImageView ivStoreHeaderGemsView, @NonNull LinearLayout llStoreInventory,
      @NonNull ImageView storeBannerView, @NonNull IamLoaderViewBinding storeLoaderView,
      @NonNull FrameLayout storePopupView, @NonNull NestedScrollView svStoreView,
      @NonNull View tabHighlighter, @NonNull LinearLayout tlProductTabs,
      @NonNull TextView tvStoreHeaderGemsCount) {
    this.rootView = rootView;
    this.clStoreHeaderGemsView = clStoreHeaderGemsView;
    this.clStoreRootView = clStoreRootView;
    this.ivStoreBack = ivStoreBack;
    this.ivStoreHeaderGemsPlus = ivStoreHeaderGemsPlus;
    this.ivStoreHeaderGemsView = ivStoreHeaderGemsView;
    this.llStoreInventory = llStoreInventory;
    this.storeBannerView = storeBannerView;
    this.storeLoaderView = storeLoaderView;
    this.storePopupView = storePopupView;
    this.svStoreView = svStoreView;
    this.tabHighlighter = tabHighlighter;
    this.tlProductTabs = tlProductTabs;
    this.tvStoreHeaderGemsCount = tvStoreHeaderGemsCount;
  }

  @NonNull
  public IAMStoreView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamStoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamStoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses false here and any attach is done by hand below. This way bind always
    // gets the inflated root itself, not the parent that LayoutInflater returns when attachToRoot
    // is true.
    View root = inflater.inflate(R.layout.iam_store_view, parent, false);
    // When this is true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreViewBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so the throw after the block still sees the last id
    // tried, which is the missing one.
    int id;
    // Every failed lookup breaks out of this block, so the code after the block runs only when a
    // required view is missing.
    missingId: {
      id = R.id.clStoreHeaderGemsView;
      // findChildViewById searches the root's descendants, not the root itself. The cast throws
      // ClassCastException if the view found with this id has another type.
      ConstraintLayout clStoreHeaderGemsView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clStoreHeaderGemsView == null) {
        break missingId;
      }

      // The root stands in for this id. The cast throws ClassCastException unless bind was given
      // an IAMStoreView, and that check comes only after the first lookup has succeeded.
      IAMStoreView clStoreRootView = (IAMStoreView) rootView;

      id = R.id.ivStoreBack;
      ImageView ivStoreBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivStoreBack == null) {
        break missingId;
      }

      id = R.id.ivStoreHeaderGemsPlus;
      ImageView ivStoreHeaderGemsPlus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivStoreHeaderGemsPlus == null) {
        break missingId;
      }

      id = R.id.ivStoreHeaderGemsView;
      ImageView ivStoreHeaderGemsView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivStoreHeaderGemsView == null) {
        break missingId;
      }

      id = R.id.llStoreInventory;
      LinearLayout llStoreInventory = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llStoreInventory == null) {
        break missingId;
      }

      id = R.id.storeBannerView;
      ImageView storeBannerView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (storeBannerView == null) {
        break missingId;
      }

      id = R.id.storeLoaderView;
      View storeLoaderView = ViewBindings.findChildViewById(rootView, id);
      if (storeLoaderView == null) {
        break missingId;
      }
      // IamLoaderViewBinding.bind handles the loader child's own children, and it runs before the
      // lookups that follow here.
      IamLoaderViewBinding binding_storeLoaderView = IamLoaderViewBinding.bind(storeLoaderView);

      id = R.id.storePopupView;
      FrameLayout storePopupView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (storePopupView == null) {
        break missingId;
      }

      id = R.id.svStoreView;
      NestedScrollView svStoreView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svStoreView == null) {
        break missingId;
      }

      id = R.id.tabHighlighter;
      View tabHighlighter = ViewBindings.findChildViewById(rootView, id);
      if (tabHighlighter == null) {
        break missingId;
      }

      id = R.id.tlProductTabs;
      LinearLayout tlProductTabs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlProductTabs == null) {
        break missingId;
      }

      id = R.id.tvStoreHeaderGemsCount;
      TextView tvStoreHeaderGemsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStoreHeaderGemsCount == null) {
        break missingId;
      }

      return new IamStoreViewBinding((IAMStoreView) rootView, clStoreHeaderGemsView,
          clStoreRootView, ivStoreBack, ivStoreHeaderGemsPlus, ivStoreHeaderGemsView,
          llStoreInventory, storeBannerView, binding_storeLoaderView, storePopupView, svStoreView,
          tabHighlighter, tlProductTabs, tvStoreHeaderGemsCount);
    }
    // This is reached only through break. For example, if ivStoreBack is missing, id still holds
    // R.id.ivStoreBack and the message ends with that resource's full name, in the form
    // package:id/ivStoreBack.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Holds typed references to the iam_watch_ad_request_view layout, whose root is an
 * IAMWatchAdRequestView with two included children, a header and a loader. inflate creates the
 * layout and hands the root to bind, which casts the root, finds each included child and binds it
 * with its own binding class. The instance is built only after both are found, and a missing one
 * is reported by id in a NullPointerException.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.store.IAMWatchAdRequestView;

import androidx.viewbinding.ViewBindings;

public final class IamWatchAdRequestViewBinding {

  @NonNull
  private final IAMWatchAdRequestView rootView;

  @NonNull
  public final IAMWatchAdRequestView clWatchAdRoot;

  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final IamLoaderViewBinding watchAdPopupLoaderView;

  /**
   * The constructor is private, so instances exist only after bind has found both included
   * children.
   */
  private IamWatchAdRequestViewBinding(@NonNull IAMWatchAdRequestView rootView,
      @NonNull IAMWatchAdRequestView clWatchAdRoot,
      @NonNull IamStoreHeaderViewBinding storeHeaderView,
      @NonNull IamLoaderViewBinding watchAdPopupLoaderView) {
    this.rootView = rootView;
    this.clWatchAdRoot = clWatchAdRoot;
    this.storeHeaderView = storeHeaderView;
    this.watchAdPopupLoaderView = watchAdPopupLoaderView;
  }

  @NonNull
  public IAMWatchAdRequestView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamWatchAdRequestViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamWatchAdRequestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses false, so bind gets the inflated root and not the parent. Any attach
    // is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.iam_watch_ad_request_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamWatchAdRequestViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast is the first step, so a root of the wrong type throws ClassCastException
      // before either child is looked up.
      IAMWatchAdRequestView clWatchAdRoot = (IAMWatchAdRequestView) rootView;

      id = R.id.storeHeaderView;
      View storeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderView == null) {
        break missingId;
      }
      // The header's inner views are checked by IamStoreHeaderViewBinding.bind before the loader
      // lookup.
      IamStoreHeaderViewBinding binding_storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderView);

      id = R.id.watchAdPopupLoaderView;
      View watchAdPopupLoaderView = ViewBindings.findChildViewById(rootView, id);
      if (watchAdPopupLoaderView == null) {
        break missingId;
      }
      IamLoaderViewBinding binding_watchAdPopupLoaderView = IamLoaderViewBinding.bind(watchAdPopupLoaderView);

      return new IamWatchAdRequestViewBinding((IAMWatchAdRequestView) rootView, clWatchAdRoot,
          binding_storeHeaderView, binding_watchAdPopupLoaderView);
    }
    // This is reached only by break. For example, if no watchAdPopupLoaderView is found, id holds
    // R.id.watchAdPopupLoaderView and the message ends with that full resource name, in the form
    // package:id/watchAdPopupLoaderView.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Holds typed references to the views of the activity_sdk_nav_host layout, whose root is a
 * FrameLayout. inflate loads the layout and hands the root to bind. bind looks up each required
 * child by id, binds the nested ad loader include through AdLoaderViewBinding.bind, and builds the
 * holder only when every lookup succeeds.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

import com.selrivio.inappmarket.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySdkNavHostBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AdLoaderViewBinding adLoaderViewRoot;

  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final FrameLayout popupView;

  @NonNull
  public final FrameLayout sdkHostRoot;

  @NonNull
  public final ComposeView sdkNavComposeView;

  private ActivitySdkNavHostBinding(@NonNull FrameLayout rootView,
      @NonNull AdLoaderViewBinding adLoaderViewRoot, @NonNull LinearLayout adView,
      @NonNull FrameLayout popupView, @NonNull FrameLayout sdkHostRoot,
      @NonNull ComposeView sdkNavComposeView) {
    this.rootView = rootView;
    this.adLoaderViewRoot = adLoaderViewRoot;
    this.adView = adView;
    this.popupView = popupView;
    this.sdkHostRoot = sdkHostRoot;
    this.sdkNavComposeView = sdkNavComposeView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySdkNavHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySdkNavHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and then added by hand, so passing attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_sdk_nav_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySdkNavHostBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block while id still holds the id being
    // looked up, so the exception below names the first missing view.
    missingId: {
      id = R.id.adLoaderViewRoot;
      View adLoaderViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (adLoaderViewRoot == null) {
        break missingId;
      }
      // The include is bound into its own holder; any exception from that nested bind propagates
      // and stops this method before the remaining lookups run.
      AdLoaderViewBinding binding_adLoaderViewRoot = AdLoaderViewBinding.bind(adLoaderViewRoot);

      id = R.id.adView;
      LinearLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.popupView;
      FrameLayout popupView = ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      // sdkHostRoot is the root itself rather than a child lookup, so it always equals getRoot();
      // a root that is not a FrameLayout throws ClassCastException here.
      FrameLayout sdkHostRoot = (FrameLayout) rootView;

      id = R.id.sdk_nav_compose_view;
      ComposeView sdkNavComposeView = ViewBindings.findChildViewById(rootView, id);
      if (sdkNavComposeView == null) {
        break missingId;
      }

      return new ActivitySdkNavHostBinding((FrameLayout) rootView, binding_adLoaderViewRoot,
          adView, popupView, sdkHostRoot, sdkNavComposeView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

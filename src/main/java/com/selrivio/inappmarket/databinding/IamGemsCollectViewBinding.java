/*
 * Binds iam_gems_collect_view, a layout made of a single LottieAnimationView with no child views,
 * so bind only checks and casts the root and never fails on a missing ID.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.selrivio.inappmarket.R;


public final class IamGemsCollectViewBinding {
  @NonNull
  private final LottieAnimationView rootView;

  /**
   * Same object as rootView, exposed under this name for callers.
   */
  @NonNull
  public final LottieAnimationView gemsCollectView;

  private IamGemsCollectViewBinding(@NonNull LottieAnimationView rootView,
      @NonNull LottieAnimationView gemsCollectView) {
    this.rootView = rootView;
    this.gemsCollectView = gemsCollectView;
  }

  @NonNull
  public LottieAnimationView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamGemsCollectViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamGemsCollectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_gems_collect_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamGemsCollectViewBinding bind(@NonNull View rootView) {
    // Stands in for the child-ID lookups of the other bindings and fails with the message
    // "rootView" rather than a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a LottieAnimationView.
    LottieAnimationView gemsCollectView = (LottieAnimationView) rootView;

    return new IamGemsCollectViewBinding((LottieAnimationView) rootView, gemsCollectView);
  }
}

/*
 * Holds typed references to the views of the ad_loader_view layout: the ConstraintLayout root, a
 * dashed circular loader and a loading text. bind checks the two children in order and throws,
 * naming the first one it cannot find. inflate only adds a loading step in front of bind.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.inappmarket.R;
import com.selrivio.sdk.utils.DashedCircularLoaderView;

import androidx.viewbinding.ViewBindings;

public final class AdLoaderViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout adLoadingView;

  @NonNull
  public final DashedCircularLoaderView dashedLoader;

  @NonNull
  public final TextView loadingText;

  private AdLoaderViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout adLoadingView, @NonNull DashedCircularLoaderView dashedLoader,
      @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.adLoadingView = adLoadingView;
    this.dashedLoader = dashedLoader;
    this.loadingText = loadingText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLoaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLoaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.ad_loader_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLoaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // adLoadingView is the root cast rather than a child lookup, so it is the same object
      // getRoot returns; a root of another type throws ClassCastException.
      ConstraintLayout adLoadingView = (ConstraintLayout) rootView;

      id = R.id.dashed_loader;
      DashedCircularLoaderView dashedLoader = ViewBindings.findChildViewById(rootView, id);
      if (dashedLoader == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      return new AdLoaderViewBinding((ConstraintLayout) rootView, adLoadingView, dashedLoader,
          loadingText);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

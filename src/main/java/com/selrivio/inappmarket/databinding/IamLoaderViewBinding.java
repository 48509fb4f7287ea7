/*
 * Binds the loader layout, whose root is a ConstraintLayout holding an image and a circular
 * progress view. The inflate overloads produce the tree and delegate to bind, which casts the
 * root, finds the two children by ID, and throws naming the first missing one. Other bindings in
 * this package call bind on an included loader subtree to get a nested instance.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.store.custom.CircularLoadingProgressBarView;

import androidx.viewbinding.ViewBindings;

public final class IamLoaderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLoaderView;

  @NonNull
  public final ImageView ivLoaderView;

  @NonNull
  public final CircularLoadingProgressBarView pbLoaderView;

  private IamLoaderViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLoaderView, @NonNull ImageView ivLoaderView,
      @NonNull CircularLoadingProgressBarView pbLoaderView) {
    // rootView and clLoaderView are the same ConstraintLayout, since bind passes the one cast root
    // for both.
    this.rootView = rootView;
    this.clLoaderView = clLoaderView;
    this.ivLoaderView = ivLoaderView;
    this.pbLoaderView = pbLoaderView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IamLoaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamLoaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_loader_view, parent, false);
    // Requires a non-null parent when attachToParent is true; the inflate call above only borrows
    // parent for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamLoaderViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported below.

    ConstraintLayout clLoaderView = (ConstraintLayout) rootView;

    int id;
    // Only two children are looked up; when one is missing, id names it for the error below.
    missingId: {
      id = R.id.ivLoaderView;
      ImageView ivLoaderView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLoaderView == null) {
        break missingId;
      }

      id = R.id.pbLoaderView;
      CircularLoadingProgressBarView pbLoaderView = (CircularLoadingProgressBarView) ViewBindings.findChildViewById(rootView, id);
      if (pbLoaderView == null) {
        break missingId;
      }

      return new IamLoaderViewBinding(clLoaderView, clLoaderView, ivLoaderView,
          pbLoaderView);
    }
    // For example, if pbLoaderView is absent, id equals R.id.pbLoaderView here. The thrown message
    // then carries that ID's package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

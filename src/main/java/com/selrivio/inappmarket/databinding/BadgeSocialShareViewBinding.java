/*
 * Wraps the badge_social_share_view layout so callers reach its three share rows and its
 * LinearLayout root through typed fields instead of repeated ID lookups. Either inflate overload
 * inflates the layout and hands the root to bind, which resolves each child by ID and fails fast
 * with the missing child's resource name. bind can also be called directly on a view that was
 * inflated elsewhere.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.inappmarket.R;

import androidx.viewbinding.ViewBindings;

public final class BadgeSocialShareViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llShareFacebook;

  @NonNull
  public final LinearLayout llShareMore;

  @NonNull
  public final LinearLayout llShareWhatsApp;

  /**
   * Not a child lookup: bind assigns the root itself here, so this field and getRoot return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout llSocialShare;

  private BadgeSocialShareViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llShareFacebook, @NonNull LinearLayout llShareMore,
      @NonNull LinearLayout llShareWhatsApp, @NonNull LinearLayout llSocialShare) {
    this.rootView = rootView;
    this.llShareFacebook = llShareFacebook;
    this.llShareMore = llShareMore;
    this.llShareWhatsApp = llShareWhatsApp;
    this.llSocialShare = llSocialShare;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeSocialShareViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeSocialShareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent;
    // attaching is done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.badge_social_share_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeSocialShareViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's ID, so the
    // thrown message names the first missing view; if llShareMore is absent, llShareWhatsApp is
    // never looked up.
    missingId: {
      id = R.id.llShareFacebook;
      LinearLayout llShareFacebook = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llShareFacebook == null) {
        break missingId;
      }

      id = R.id.llShareMore;
      LinearLayout llShareMore = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llShareMore == null) {
        break missingId;
      }

      id = R.id.llShareWhatsApp;
      LinearLayout llShareWhatsApp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llShareWhatsApp == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout llSocialShare = (LinearLayout) rootView;

      return new BadgeSocialShareViewBinding((LinearLayout) rootView, llShareFacebook, llShareMore,
          llShareWhatsApp, llSocialShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

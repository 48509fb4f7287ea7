/*
 * Holds typed references to the views of the badge_league_social_share_view layout, whose
 * LinearLayout root contains three share rows and a heading. inflate loads the layout detached,
 * optionally adds it to the parent, and passes the root to bind. bind resolves the children one at
 * a time and throws at the first missing id.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.inappmarket.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances are built only by bind, so every public field is non-null once an instance exists.
 */
public final class BadgeLeagueSocialShareViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llLeagueSocialShare;

  @NonNull
  public final LinearLayout llShareFacebook;

  @NonNull
  public final LinearLayout llShareMore;

  @NonNull
  public final LinearLayout llShareWhatsApp;

  @NonNull
  public final TextView tvShareHeading;

  private BadgeLeagueSocialShareViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llLeagueSocialShare, @NonNull LinearLayout llShareFacebook,
      @NonNull LinearLayout llShareMore, @NonNull LinearLayout llShareWhatsApp,
      @NonNull TextView tvShareHeading) {
    this.rootView = rootView;
    this.llLeagueSocialShare = llLeagueSocialShare;
    this.llShareFacebook = llShareFacebook;
    this.llShareMore = llShareMore;
    this.llShareWhatsApp = llShareWhatsApp;
    this.tvShareHeading = tvShareHeading;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeLeagueSocialShareViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeLeagueSocialShareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.badge_league_social_share_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeLeagueSocialShareViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // llLeagueSocialShare is the root cast rather than a looked-up child, so it and getRoot()
      // refer to the same view.
      LinearLayout llLeagueSocialShare = (LinearLayout) rootView;

      // Lookups run in a fixed order; if both llShareFacebook and llShareMore are missing, the
      // exception names llShareFacebook, because bind stops at the first failure.
      id = R.id.llShareFacebook;
      LinearLayout llShareFacebook = ViewBindings.findChildViewById(rootView, id);
      if (llShareFacebook == null) {
        break missingId;
      }

      id = R.id.llShareMore;
      LinearLayout llShareMore = ViewBindings.findChildViewById(rootView, id);
      if (llShareMore == null) {
        break missingId;
      }

      id = R.id.llShareWhatsApp;
      LinearLayout llShareWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (llShareWhatsApp == null) {
        break missingId;
      }

      id = R.id.tvShareHeading;
      TextView tvShareHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvShareHeading == null) {
        break missingId;
      }

      return new BadgeLeagueSocialShareViewBinding((LinearLayout) rootView, llLeagueSocialShare,
          llShareFacebook, llShareMore, llShareWhatsApp, tvShareHeading);
    }
    // getResourceName turns the numeric id into its full resource name, so the message carries the
    // package, type and entry name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Binds the invitation layout: a ConstraintLayout root with a message and two call-to-action text
 * views. Callers either inflate it through an inflate overload or bind an existing root. bind
 * checks the three text views in order and throws a NullPointerException naming the first absent
 * id, so a returned binding always has all four references non-null.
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

import androidx.viewbinding.ViewBindings;

public final class SdkOnlineInvitationViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private root; bind assigns it from the root rather than through a lookup.
   */
  @NonNull
  public final ConstraintLayout clSdkInvitationRoot;

  @NonNull
  public final TextView tvSdkInvitationCheckCTA;

  @NonNull
  public final TextView tvSdkInvitationIgnoreCTA;

  @NonNull
  public final TextView tvSdkInvitationMessage;

  private SdkOnlineInvitationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSdkInvitationRoot, @NonNull TextView tvSdkInvitationCheckCTA,
      @NonNull TextView tvSdkInvitationIgnoreCTA, @NonNull TextView tvSdkInvitationMessage) {
    this.rootView = rootView;
    this.clSdkInvitationRoot = clSdkInvitationRoot;
    this.tvSdkInvitationCheckCTA = tvSdkInvitationCheckCTA;
    this.tvSdkInvitationIgnoreCTA = tvSdkInvitationIgnoreCTA;
    this.tvSdkInvitationMessage = tvSdkInvitationMessage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdkOnlineInvitationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdkOnlineInvitationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater returning the layout root; attaching is done by hand
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.sdk_online_invitation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdkOnlineInvitationViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported below.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails this cast with ClassCastException before any
      // text view is checked.
      ConstraintLayout clSdkInvitationRoot = (ConstraintLayout) rootView;

      // Lookup order decides which error is reported: with both CTAs missing, only
      // tvSdkInvitationCheckCTA is named, because it is checked first.
      id = R.id.tvSdkInvitationCheckCTA;
      TextView tvSdkInvitationCheckCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSdkInvitationCheckCTA == null) {
        break missingId;
      }

      id = R.id.tvSdkInvitationIgnoreCTA;
      TextView tvSdkInvitationIgnoreCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSdkInvitationIgnoreCTA == null) {
        break missingId;
      }

      id = R.id.tvSdkInvitationMessage;
      TextView tvSdkInvitationMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSdkInvitationMessage == null) {
        break missingId;
      }

      return new SdkOnlineInvitationViewBinding((ConstraintLayout) rootView, clSdkInvitationRoot,
          tvSdkInvitationCheckCTA, tvSdkInvitationIgnoreCTA, tvSdkInvitationMessage);
    }
    // Turns the stored numeric id into its resource name for the message; never reached when all
    // three lookups succeed.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

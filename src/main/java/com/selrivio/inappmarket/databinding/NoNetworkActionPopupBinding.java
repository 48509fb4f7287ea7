/*
 * Binds the no-network popup layout, whose root is the app's own NoNetworkActionPopupView, to
 * typed fields. inflate builds the view tree and passes it to bind. bind looks up eight children
 * by id and fails on the first missing one with a NullPointerException naming it; otherwise it
 * builds the immutable binding. The root appears both as rootView and as clNoNetworkPopupRoot.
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
import com.selrivio.inappmarket.ui.network.NoNetworkActionPopupView;

import androidx.viewbinding.ViewBindings;

public final class NoNetworkActionPopupBinding {
  /**
   * bind gets this by casting the root it receives, so binding a root of any other class throws
   * ClassCastException.
   */
  @NonNull
  private final NoNetworkActionPopupView rootView;

  @NonNull
  public final View bgNoNetworkPopup;

  @NonNull
  public final View bottomSpaceView;

  @NonNull
  public final ImageView btnNoNetworkPopupClose;

  @NonNull
  public final ConstraintLayout clNoNetworkPopup;

  /**
   * Same object as rootView; bind takes it from the root instead of searching the children.
   */
  @NonNull
  public final NoNetworkActionPopupView clNoNetworkPopupRoot;

  @NonNull
  public final ImageView ivNoNetwork;

  @NonNull
  public final TextView tvEnableNetwork;

  @NonNull
  public final TextView tvNoNetworkHeading;

  @NonNull
  public final TextView tvNoNetworkMessage;

  private NoNetworkActionPopupBinding(@NonNull NoNetworkActionPopupView rootView,
      @NonNull View bgNoNetworkPopup, @NonNull View bottomSpaceView,
      @NonNull ImageView btnNoNetworkPopupClose, @NonNull ConstraintLayout clNoNetworkPopup,
      @NonNull NoNetworkActionPopupView clNoNetworkPopupRoot, @NonNull ImageView ivNoNetwork,
      @NonNull TextView tvEnableNetwork, @NonNull TextView tvNoNetworkHeading,
      @NonNull TextView tvNoNetworkMessage) {
    this.rootView = rootView;
    this.bgNoNetworkPopup = bgNoNetworkPopup;
    this.bottomSpaceView = bottomSpaceView;
    this.btnNoNetworkPopupClose = btnNoNetworkPopupClose;
    this.clNoNetworkPopup = clNoNetworkPopup;
    this.clNoNetworkPopupRoot = clNoNetworkPopupRoot;
    this.ivNoNetwork = ivNoNetwork;
    this.tvEnableNetwork = tvEnableNetwork;
    this.tvNoNetworkHeading = tvNoNetworkHeading;
    this.tvNoNetworkMessage = tvNoNetworkMessage;
  }

  @NonNull
  public NoNetworkActionPopupView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, leaving the returned root for the caller to
   * place.
   */
  @NonNull
  public static NoNetworkActionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoNetworkActionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is forced to false so the call returns the popup root itself; parent only
    // contributes layout params here. Attaching is done by hand when asked for, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.no_network_action_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoNetworkActionPopupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported below.
    int id;
    // Breaks inside this block skip to the throw below; only a complete set of views reaches the
    // return.
    missingId: {
      id = R.id.bgNoNetworkPopup;
      View bgNoNetworkPopup = ViewBindings.findChildViewById(rootView, id);
      if (bgNoNetworkPopup == null) {
        break missingId;
      }

      id = R.id.bottom_space_view;
      View bottomSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpaceView == null) {
        break missingId;
      }

      id = R.id.btnNoNetworkPopupClose;
      ImageView btnNoNetworkPopupClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnNoNetworkPopupClose == null) {
        break missingId;
      }

      id = R.id.clNoNetworkPopup;
      ConstraintLayout clNoNetworkPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clNoNetworkPopup == null) {
        break missingId;
      }

      // The cast comes after the first four children were found, so a root of the wrong type is
      // reported only if those four exist.
      NoNetworkActionPopupView clNoNetworkPopupRoot = (NoNetworkActionPopupView) rootView;

      id = R.id.iv_no_network;
      ImageView ivNoNetwork = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNoNetwork == null) {
        break missingId;
      }

      id = R.id.tv_enable_network;
      TextView tvEnableNetwork = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnableNetwork == null) {
        break missingId;
      }

      id = R.id.tv_no_network_heading;
      TextView tvNoNetworkHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoNetworkHeading == null) {
        break missingId;
      }

      id = R.id.tv_no_network_message;
      TextView tvNoNetworkMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoNetworkMessage == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; the first one and
      // clNoNetworkPopupRoot are the same root view.
      return new NoNetworkActionPopupBinding((NoNetworkActionPopupView) rootView, bgNoNetworkPopup,
          bottomSpaceView, btnNoNetworkPopupClose, clNoNetworkPopup, clNoNetworkPopupRoot,
          ivNoNetwork, tvEnableNetwork, tvNoNetworkHeading, tvNoNetworkMessage);
    }
    // id still holds the id of the lookup that failed, for example R.id.tv_enable_network if only
    // that text view were absent.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

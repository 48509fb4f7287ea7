/*
 * Binds iam_fullscreen_spot_view, whose root is an IAMFullScreenSpotView holding a spot image, a
 * close image and a background view. inflate hands the inflated root to bind; bind casts the root
 * first, then looks up the three children by ID and either returns them all or throws naming the
 * first one missing. The root is reachable twice, through getRoot and clFullscreenSpotRoot.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.store.IAMFullScreenSpotView;

import androidx.viewbinding.ViewBindings;

public final class IamFullscreenSpotViewBinding {
  @NonNull
  private final IAMFullScreenSpotView rootView;

  /**
   * Same object as rootView; bind fills it with the cast root, not by an ID lookup.
   */
  @NonNull
  public final IAMFullScreenSpotView clFullscreenSpotRoot;

  @NonNull
  public final ImageView ivFullscreenSpot;

  @NonNull
  public final ImageView ivFullscreenSpotClose;

  @NonNull
  public final View spotBG;

  private IamFullscreenSpotViewBinding(@NonNull IAMFullScreenSpotView rootView,
      @NonNull IAMFullScreenSpotView clFullscreenSpotRoot, @NonNull ImageView ivFullscreenSpot,
      @NonNull ImageView ivFullscreenSpotClose, @NonNull View spotBG) {
    this.rootView = rootView;
    this.clFullscreenSpotRoot = clFullscreenSpotRoot;
    this.ivFullscreenSpot = ivFullscreenSpot;
    this.ivFullscreenSpotClose = ivFullscreenSpotClose;
    this.spotBG = spotBG;
  }

  @NonNull
  public IAMFullScreenSpotView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamFullscreenSpotViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamFullscreenSpotViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.iam_fullscreen_spot_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamFullscreenSpotViewBinding bind(@NonNull View rootView) {
    // The cast runs before any child lookup, so a wrong root type throws ClassCastException even
    // when every child is present.
    IAMFullScreenSpotView clFullscreenSpotRoot = (IAMFullScreenSpotView) rootView;

    int id;
    missingId: {
      id = R.id.ivFullscreenSpot;
      ImageView ivFullscreenSpot = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreenSpot == null) {
        break missingId;
      }

      // Reached only if ivFullscreenSpot was found; a missing close image breaks out with id
      // naming it.
      id = R.id.ivFullscreenSpotClose;
      ImageView ivFullscreenSpotClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreenSpotClose == null) {
        break missingId;
      }

      id = R.id.spotBG;
      // Kept as a plain View, so no cast is done and any view type with this ID passes.
      View spotBG = ViewBindings.findChildViewById(rootView, id);
      if (spotBG == null) {
        break missingId;
      }

      return new IamFullscreenSpotViewBinding((IAMFullScreenSpotView) rootView,
          clFullscreenSpotRoot, ivFullscreenSpot, ivFullscreenSpotClose, spotBG);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds iam_selrivio_popup. inflate inflates it and passes the root to bind, which casts the root
 * to SelriVioPopupView and then resolves the background, content frame and close image by ID. A
 * missing child ends bind with a NullPointerException naming that child's resource ID, so a
 * returned binding has all four views.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopupView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.iam_selrivio_popup; the root is an SelriVioPopupView and is exposed
 * again as selriVioPopupRoot.
 */
public final class IamSelrivioPopupBinding {
  @NonNull
  private final SelriVioPopupView rootView;

  @NonNull
  public final SelriVioPopupView selriVioPopupRoot;

  @NonNull
  public final View bgSelriVioPopup;

  @NonNull
  public final FrameLayout flSelriVioPopupContent;

  @NonNull
  public final ImageView ivSelriVioPopupClose;

  private IamSelrivioPopupBinding(@NonNull SelriVioPopupView rootView,
      @NonNull SelriVioPopupView selriVioPopupRoot, @NonNull View bgSelriVioPopup,
      @NonNull FrameLayout flSelriVioPopupContent, @NonNull ImageView ivSelriVioPopupClose) {
    this.rootView = rootView;
    this.selriVioPopupRoot = selriVioPopupRoot;
    this.bgSelriVioPopup = bgSelriVioPopup;
    this.flSelriVioPopupContent = flSelriVioPopupContent;
    this.ivSelriVioPopupClose = ivSelriVioPopupClose;
  }

  @NonNull
  public SelriVioPopupView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamSelrivioPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamSelrivioPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params; attaching is done
    // separately, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.iam_selrivio_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamSelrivioPopupBinding bind(@NonNull View rootView) {
    // Cast before any lookup: a root of another type throws ClassCastException before any child ID
    // is checked.
    SelriVioPopupView selriVioPopupRoot = (SelriVioPopupView) rootView;

    int id;
    // Each lookup leaves id set to the view it just searched for, so a break reports that one; if
    // flSelriVioPopupContent is missing, the close image is never looked up.
    missingId: {
      id = R.id.bgSelriVioPopup;
      // bgSelriVioPopup needs only to be a View; the content and close views must be a FrameLayout
      // and an ImageView.
      View bgSelriVioPopup = ViewBindings.findChildViewById(rootView, id);
      if (bgSelriVioPopup == null) {
        break missingId;
      }

      id = R.id.flSelriVioPopupContent;
      // A view with this ID that is not a FrameLayout throws ClassCastException here instead of
      // reaching the missing-ID message.
      FrameLayout flSelriVioPopupContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flSelriVioPopupContent == null) {
        break missingId;
      }

      id = R.id.ivSelriVioPopupClose;
      ImageView ivSelriVioPopupClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSelriVioPopupClose == null) {
        break missingId;
      }

      return new IamSelrivioPopupBinding((SelriVioPopupView) rootView, selriVioPopupRoot,
          bgSelriVioPopup, flSelriVioPopupContent, ivSelriVioPopupClose);
    }
    // getResourceName gives the package:type/entry form of the ID, so the message identifies the
    // layout child by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a layout made of a single TextView used as a product tab label. The inflate overloads
 * create the view and pass it to bind, which casts the root and stores it as both getRoot's value
 * and the public tvProductTab field.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrivio.inappmarket.R;


public final class IamProductTabViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvProductTab;

  private IamProductTabViewBinding(@NonNull TextView rootView, @NonNull TextView tvProductTab) {
    this.rootView = rootView;
    this.tvProductTab = tvProductTab;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static IamProductTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamProductTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_product_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamProductTabViewBinding bind(@NonNull View rootView) {
    // A null cast would succeed silently and yield a binding with null fields. This explicit check
    // fails early instead, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textView = (TextView) rootView;

    // No child lookup happens, because the tab label is the root itself.
    return new IamProductTabViewBinding(textView, textView);
  }
}

/*
 * Binds country_spinner_item, which has the same flag and name text views as the dropdown item but
 * no separator. inflate passes the inflated root to bind, which resolves both text views by ID
 * under the ConstraintLayout root or throws naming the first one missing.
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

public final class CountrySpinnerItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCountryFlag;

  @NonNull
  public final TextView tvCountryName;

  private CountrySpinnerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCountryFlag, @NonNull TextView tvCountryName) {
    this.rootView = rootView;
    this.tvCountryFlag = tvCountryFlag;
    this.tvCountryName = tvCountryName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountrySpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountrySpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.country_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountrySpinnerItemBinding bind(@NonNull View rootView) {
    int id;
    // If tvCountryFlag is missing, id still holds R.id.tvCountryFlag at the break, so the message
    // names it and tvCountryName is never checked.
    missingId: {
      id = R.id.tvCountryFlag;
      TextView tvCountryFlag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCountryFlag == null) {
        break missingId;
      }

      id = R.id.tvCountryName;
      TextView tvCountryName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      return new CountrySpinnerItemBinding((ConstraintLayout) rootView, tvCountryFlag,
          tvCountryName);
    }
    // getResourceName turns the int ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

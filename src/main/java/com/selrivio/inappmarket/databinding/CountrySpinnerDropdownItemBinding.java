/*
 * Binds the country_spinner_dropdown_item layout. inflate inflates it and passes the root to bind,
 * which looks up the separator and the flag and name text views by ID and returns them with the
 * ConstraintLayout root. A missing child ends bind with a NullPointerException naming that child's
 * resource ID, so callers get either a complete binding or none.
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

public final class CountrySpinnerDropdownItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as a plain View, so bind does no cast for it and any view type carrying this ID is
   * accepted.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView tvCountryFlag;

  @NonNull
  public final TextView tvCountryName;

  private CountrySpinnerDropdownItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View separator, @NonNull TextView tvCountryFlag, @NonNull TextView tvCountryName) {
    this.rootView = rootView;
    this.separator = separator;
    this.tvCountryFlag = tvCountryFlag;
    this.tvCountryName = tvCountryName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountrySpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountrySpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true a null parent fails at addView; with attach false the parent is
    // still used for layout params.
    View root = inflater.inflate(R.layout.country_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountrySpinnerDropdownItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and the first null breaks out with id holding that child's ID.
    missingId: {
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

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

      // Runs only after all three children are found; throws ClassCastException if the root is not
      // a ConstraintLayout.
      return new CountrySpinnerDropdownItemBinding((ConstraintLayout) rootView, separator,
          tvCountryFlag, tvCountryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

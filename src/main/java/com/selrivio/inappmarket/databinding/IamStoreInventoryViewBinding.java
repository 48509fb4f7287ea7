/*
 * Binds the inventory section layout, iam_store_inventory_view, which holds a heading, a
 * RecyclerView for items and a bottom spacer view. inflate builds the layout and passes the root
 * to bind. bind casts the root to ConstraintLayout, looks up the three children and throws
 * NullPointerException naming the first one not found.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.inappmarket.R;

import androidx.viewbinding.ViewBindings;

public final class IamStoreInventoryViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root; bind gets it by a cast, not a lookup.
   */
  @NonNull
  public final ConstraintLayout clInventory;

  @NonNull
  public final View inventoryBottomSpaceView;

  /**
   * Exposed as found in the layout; bind does not configure it.
   */
  @NonNull
  public final RecyclerView rvInventoryItems;

  @NonNull
  public final TextView tvInventoryHeading;

  private IamStoreInventoryViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clInventory, @NonNull View inventoryBottomSpaceView,
      @NonNull RecyclerView rvInventoryItems, @NonNull TextView tvInventoryHeading) {
    this.rootView = rootView;
    this.clInventory = clInventory;
    this.inventoryBottomSpaceView = inventoryBottomSpaceView;
    this.rvInventoryItems = rvInventoryItems;
    this.tvInventoryHeading = tvInventoryHeading;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static IamStoreInventoryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent for its layout params but attached only when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static IamStoreInventoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_store_inventory_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreInventoryViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first here, so a root of the wrong type fails before any lookup. Every
      // break below follows an assignment to id, so the throw always has an id to name.
      ConstraintLayout clInventory = (ConstraintLayout) rootView;

      id = R.id.inventoryBottomSpaceView;
      View inventoryBottomSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryBottomSpaceView == null) {
        break missingId;
      }

      id = R.id.rvInventoryItems;
      RecyclerView rvInventoryItems = ViewBindings.findChildViewById(rootView, id);
      if (rvInventoryItems == null) {
        break missingId;
      }

      id = R.id.tvInventoryHeading;
      TextView tvInventoryHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryHeading == null) {
        break missingId;
      }

      return new IamStoreInventoryViewBinding((ConstraintLayout) rootView, clInventory,
          inventoryBottomSpaceView, rvInventoryItems, tvInventoryHeading);
    }
    // Reached only through a break; the message uses the resource name of the last id tried.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

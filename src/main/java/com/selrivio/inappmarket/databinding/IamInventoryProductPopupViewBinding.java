/*
 * Collects typed references to every view in the inventory product popup layout, so callers read
 * fields instead of looking views up by id. Callers either use inflate, which builds the layout
 * and passes its root to bind, or call bind on a tree that already exists. bind looks up each
 * child by id in a fixed order. It wraps the loader include and the store header include in their
 * own binding classes, then hands everything to the private constructor. The root itself must be
 * an IAMInventoryProductPopupView, because bind casts it and stores it twice. If any expected id
 * is absent, binding stops with a NullPointerException that names the first missing id.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPopupView;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once by the constructor, so an instance reflects the view tree as
 * it stood when bind ran. Views added or replaced afterwards are not picked up; a new bind call is
 * needed to see them.
 */
public final class IamInventoryProductPopupViewBinding {
  /**
   * Kept private and exposed through getRoot and getRootView; bind passes the same object here and
   * to clInventoryProductRoot, so both always refer to one view.
   */
  @NonNull
  private final IAMInventoryProductPopupView rootView;

  @NonNull
  public final ConstraintLayout clGemsOfferPopup;

  @NonNull
  public final ConstraintLayout clGemsOfferPopupGroup;

  @NonNull
  public final ConstraintLayout clInventoryProductPopup;

  @NonNull
  public final ConstraintLayout clInventoryProductPopupGroup;

  /**
   * Not found by a child lookup: bind casts the root view itself to this type, so this field and
   * the root are the same instance.
   */
  @NonNull
  public final IAMInventoryProductPopupView clInventoryProductRoot;

  @NonNull
  public final ConstraintLayout clWatchAdPopup;

  @NonNull
  public final ConstraintLayout clWatchAdPopupGroup;

  @NonNull
  public final FrameLayout flGemsOfferTile;

  @NonNull
  public final View gemsOfferSpace;

  /**
   * Holds a nested binding rather than a View; the loader layout's own children are reached
   * through this object's fields.
   */
  @NonNull
  public final IamLoaderViewBinding inventoryPopupLoaderView;

  @NonNull
  public final View inventorySpace;

  @NonNull
  public final View inventorySpace2;

  @NonNull
  public final ImageView ivGems;

  @NonNull
  public final ImageView ivGemsCurrency;

  @NonNull
  public final ImageView ivGemsOfferClose;

  @NonNull
  public final ImageView ivGemsOfferGem;

  @NonNull
  public final ImageView ivGemsOfferImage;

  @NonNull
  public final ShapeableImageView ivInventoryProduct;

  @NonNull
  public final ImageView ivInventoryProductClose;

  @NonNull
  public final ImageView ivInventoryProductOwnedBadge;

  @NonNull
  public final ImageView ivWatchAd;

  @NonNull
  public final ImageView ivWatchAdGems;

  @NonNull
  public final ImageView ivWatchAdPopupClose;

  @NonNull
  public final LinearLayout llGems;

  @NonNull
  public final LinearLayout llGemsCurrency;

  @NonNull
  public final LinearLayout llGemsOfferQty;

  @NonNull
  public final LinearLayout llWatchAd;

  @NonNull
  public final View space;

  /**
   * Like the loader field, this is a nested binding built from the included header view, not the
   * view itself.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvGemsCurrency;

  @NonNull
  public final TextView tvGemsOfferCTA;

  @NonNull
  public final TextView tvGemsOfferOtherOptions;

  @NonNull
  public final TextView tvGemsOfferQty;

  @NonNull
  public final TextView tvGemsOfferStruckQty;

  @NonNull
  public final TextView tvGemsOfferTitle;

  @NonNull
  public final TextView tvInventoryProduct;

  @NonNull
  public final TextView tvWatchAd;

  @NonNull
  public final TextView tvWatchAdCTA;

  @NonNull
  public final TextView tvWatchAdEarnGems;

  @NonNull
  public final TextView tvWatchAdGemsQuantity;

  @NonNull
  public final TextView tvWatchAdMessage;

  @NonNull
  public final TextView tvWatchAdMessage2;

  /**
   * Private, so instances come only from bind, which calls this after every lookup has succeeded;
   * as a result, no argument reaching here is null.
   */
  private IamInventoryProductPopupViewBinding(@NonNull IAMInventoryProductPopupView rootView,
      @NonNull ConstraintLayout clGemsOfferPopup, @NonNull ConstraintLayout clGemsOfferPopupGroup,
      @NonNull ConstraintLayout clInventoryProductPopup,
      @NonNull ConstraintLayout clInventoryProductPopupGroup,
      @NonNull IAMInventoryProductPopupView clInventoryProductRoot,
      @NonNull ConstraintLayout clWatchAdPopup, @NonNull ConstraintLayout clWatchAdPopupGroup,
      @NonNull FrameLayout flGemsOfferTile, @NonNull View gemsOfferSpace,
      @NonNull IamLoaderViewBinding inventoryPopupLoaderView, @NonNull View inventorySpace,
      @NonNull View inventorySpace2, @NonNull ImageView ivGems, @NonNull ImageView ivGemsCurrency,
      @NonNull ImageView ivGemsOfferClose, @NonNull ImageView ivGemsOfferGem,
      @NonNull ImageView ivGemsOfferImage, @NonNull ShapeableImageView ivInventoryProduct,
      @NonNull ImageView ivInventoryProductClose, @NonNull ImageView ivInventoryProductOwnedBadge,
      @NonNull ImageView ivWatchAd, @NonNull ImageView ivWatchAdGems,
      @NonNull ImageView ivWatchAdPopupClose, @NonNull LinearLayout llGems,
      @NonNull LinearLayout llGemsCurrency, @NonNull LinearLayout llGemsOfferQty,
      @NonNull LinearLayout llWatchAd, @NonNull View space,
      @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvGemsCurrency,
      @NonNull TextView tvGemsOfferCTA, @NonNull TextView tvGemsOfferOtherOptions,
      @NonNull TextView tvGemsOfferQty, @NonNull TextView tvGemsOfferStruckQty,
      @NonNull TextView tvGemsOfferTitle, @NonNull TextView tvInventoryProduct,
      @NonNull TextView tvWatchAd, @NonNull TextView tvWatchAdCTA,
      @NonNull TextView tvWatchAdEarnGems, @NonNull TextView tvWatchAdGemsQuantity,
      @NonNull TextView tvWatchAdMessage, @NonNull TextView tvWatchAdMessage2) {
    this.rootView = rootView;
    this.clGemsOfferPopup = clGemsOfferPopup;
    this.clGemsOfferPopupGroup = clGemsOfferPopupGroup;
    this.clInventoryProductPopup = clInventoryProductPopup;
    this.clInventoryProductPopupGroup = clInventoryProductPopupGroup;
    this.clInventoryProductRoot = clInventoryProductRoot;
    this.clWatchAdPopup = clWatchAdPopup;
    this.clWatchAdPopupGroup = clWatchAdPopupGroup;
    this.flGemsOfferTile = flGemsOfferTile;
    this.gemsOfferSpace = gemsOfferSpace;
    this.inventoryPopupLoaderView = inventoryPopupLoaderView;
    this.inventorySpace = inventorySpace;
    this.inventorySpace2 = inventorySpace2;
    this.ivGems = ivGems;
    this.ivGemsCurrency = ivGemsCurrency;
    this.ivGemsOfferClose = ivGemsOfferClose;
    this.ivGemsOfferGem = ivGemsOfferGem;
    this.ivGemsOfferImage = ivGemsOfferImage;
    this.ivInventoryProduct = ivInventoryProduct;
    this.ivInventoryProductClose = ivInventoryProductClose;
    this.ivInventoryProductOwnedBadge = ivInventoryProductOwnedBadge;
    this.ivWatchAd = ivWatchAd;
    this.ivWatchAdGems = ivWatchAdGems;
    this.ivWatchAdPopupClose = ivWatchAdPopupClose;
    this.llGems = llGems;
    this.llGemsCurrency = llGemsCurrency;
    this.llGemsOfferQty = llGemsOfferQty;
    this.llWatchAd = llWatchAd;
    this.space = space;
    this.storeHeaderView = storeHeaderView;
    this.tvGemsCurrency = tvGemsCurrency;
    this.tvGemsOfferCTA = tvGemsOfferCTA;
    this.tvGemsOfferOtherOptions = tvGemsOfferOtherOptions;
    this.tvGemsOfferQty = tvGemsOfferQty;
    this.tvGemsOfferStruckQty = tvGemsOfferStruckQty;
    this.tvGemsOfferTitle = tvGemsOfferTitle;
    this.tvInventoryProduct = tvInventoryProduct;
    this.tvWatchAd = tvWatchAd;
    this.tvWatchAdCTA = tvWatchAdCTA;
    this.tvWatchAdEarnGems = tvWatchAdEarnGems;
    this.tvWatchAdGemsQuantity = tvWatchAdGemsQuantity;
    this.tvWatchAdMessage = tvWatchAdMessage;
    this.tvWatchAdMessage2 = tvWatchAdMessage2;
  }

  /**
   * Returns the same object as getRootView, typed as a plain View; delegating keeps the two
   * accessors from ever disagreeing.
   */
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public IAMInventoryProductPopupView getRootView() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container from which to build layout params, so the root's
   * layout attributes take effect only once the caller adds the view to a parent.
   */
  @NonNull
  public static IamInventoryProductPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamInventoryProductPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off, even when the caller asked for it, so that inflate
    // returns the layout's own root rather than the parent; bind needs that root to cast it. The
    // parent is still passed so that layout params are derived from it.
    View root = inflater.inflate(R.layout.iam_inventory_product_popup_view, parent, false);
    // Attaching requires a non-null parent; with attachToParent true and a null parent, addView is
    // invoked on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so the returned object describes the tree as it is
    // actually attached.
    return bind(root);
  }

  /**
   * Works on any already inflated tree, not only one built by inflate. The root passed in must be
   * an IAMInventoryProductPopupView, or the cast further down throws a ClassCastException instead
   * of the missing-view error.
   */
  @NonNull
  public static IamInventoryProductPopupViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so after a break it still holds the id whose lookup
    // failed, which the final exception message needs.
    int id;
    // Every lookup breaks out of this block when its view is absent, and the only normal way out
    // is the return at the end. Control falling past the block therefore always means a required
    // view was missing.
    missingId: {
      id = R.id.clGemsOfferPopup;
      // findChildViewById searches the descendants of rootView for the id. A match of the wrong
      // widget type would fail here with a ClassCastException rather than being reported as
      // missing.
      ConstraintLayout clGemsOfferPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clGemsOfferPopup == null) {
        break missingId;
      }

      id = R.id.clGemsOfferPopupGroup;
      ConstraintLayout clGemsOfferPopupGroup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clGemsOfferPopupGroup == null) {
        break missingId;
      }

      id = R.id.clInventoryProductPopup;
      ConstraintLayout clInventoryProductPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInventoryProductPopup == null) {
        break missingId;
      }

      id = R.id.clInventoryProductPopupGroup;
      ConstraintLayout clInventoryProductPopupGroup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInventoryProductPopupGroup == null) {
        break missingId;
      }

      // No lookup or null check is needed here: the root is always present, so it is simply cast
      // and reused as a field.
      IAMInventoryProductPopupView clInventoryProductRoot = (IAMInventoryProductPopupView) rootView;

      id = R.id.clWatchAdPopup;
      ConstraintLayout clWatchAdPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clWatchAdPopup == null) {
        break missingId;
      }

      id = R.id.clWatchAdPopupGroup;
      ConstraintLayout clWatchAdPopupGroup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clWatchAdPopupGroup == null) {
        break missingId;
      }

      id = R.id.flGemsOfferTile;
      FrameLayout flGemsOfferTile = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flGemsOfferTile == null) {
        break missingId;
      }

      id = R.id.gemsOfferSpace;
      // Kept as a plain View with no cast, so only its presence is checked and any widget type is
      // accepted under this id.
      View gemsOfferSpace = ViewBindings.findChildViewById(rootView, id);
      if (gemsOfferSpace == null) {
        break missingId;
      }

      id = R.id.inventoryPopupLoaderView;
      // The include's root view is found by id like any other child; its contents are bound
      // separately on the next step.
      View inventoryPopupLoaderView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryPopupLoaderView == null) {
        break missingId;
      }
      // The found view is passed to the loader layout's bind, and the constructor receives the
      // resulting binding rather than the view.
      IamLoaderViewBinding bindingInventoryPopupLoaderView = IamLoaderViewBinding.bind(inventoryPopupLoaderView);

      id = R.id.inventorySpace;
      View inventorySpace = ViewBindings.findChildViewById(rootView, id);
      if (inventorySpace == null) {
        break missingId;
      }

      id = R.id.inventorySpace2;
      View inventorySpace2 = ViewBindings.findChildViewById(rootView, id);
      if (inventorySpace2 == null) {
        break missingId;
      }

      // The lookup order decides which id the error reports when several are absent. For example,
      // if both ivGems and tvWatchAd are missing, the break happens at ivGems, so the message
      // names ivGems and tvWatchAd is never checked.
      id = R.id.ivGems;
      ImageView ivGems = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGems == null) {
        break missingId;
      }

      id = R.id.ivGemsCurrency;
      ImageView ivGemsCurrency = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemsCurrency == null) {
        break missingId;
      }

      id = R.id.ivGemsOfferClose;
      ImageView ivGemsOfferClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemsOfferClose == null) {
        break missingId;
      }

      id = R.id.ivGemsOfferGem;
      ImageView ivGemsOfferGem = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemsOfferGem == null) {
        break missingId;
      }

      id = R.id.ivGemsOfferImage;
      ImageView ivGemsOfferImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemsOfferImage == null) {
        break missingId;
      }

      id = R.id.ivInventoryProduct;
      // Typed as ShapeableImageView, not ImageView, so the layout element under this id must be
      // that class or a subclass for the cast to succeed.
      ShapeableImageView ivInventoryProduct = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProduct == null) {
        break missingId;
      }

      id = R.id.ivInventoryProductClose;
      ImageView ivInventoryProductClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProductClose == null) {
        break missingId;
      }

      id = R.id.ivInventoryProductOwnedBadge;
      ImageView ivInventoryProductOwnedBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProductOwnedBadge == null) {
        break missingId;
      }

      id = R.id.ivWatchAd;
      ImageView ivWatchAd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAd == null) {
        break missingId;
      }

      id = R.id.ivWatchAdGems;
      ImageView ivWatchAdGems = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAdGems == null) {
        break missingId;
      }

      id = R.id.ivWatchAdPopupClose;
      ImageView ivWatchAdPopupClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAdPopupClose == null) {
        break missingId;
      }

      id = R.id.llGems;
      LinearLayout llGems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGems == null) {
        break missingId;
      }

      id = R.id.llGemsCurrency;
      LinearLayout llGemsCurrency = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGemsCurrency == null) {
        break missingId;
      }

      id = R.id.llGemsOfferQty;
      LinearLayout llGemsOfferQty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGemsOfferQty == null) {
        break missingId;
      }

      id = R.id.llWatchAd;
      LinearLayout llWatchAd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llWatchAd == null) {
        break missingId;
      }

      id = R.id.space;
      // Like the other spacer views, it is stored as a plain View and only needs to exist.
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      View storeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderView == null) {
        break missingId;
      }
      // As with the loader, the header include is wrapped in its own binding before being stored.
      IamStoreHeaderViewBinding bindingStoreHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderView);

      id = R.id.tvGemsCurrency;
      TextView tvGemsCurrency = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsCurrency == null) {
        break missingId;
      }

      id = R.id.tvGemsOfferCTA;
      TextView tvGemsOfferCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsOfferCTA == null) {
        break missingId;
      }

      id = R.id.tvGemsOfferOtherOptions;
      TextView tvGemsOfferOtherOptions = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsOfferOtherOptions == null) {
        break missingId;
      }

      id = R.id.tvGemsOfferQty;
      TextView tvGemsOfferQty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsOfferQty == null) {
        break missingId;
      }

      id = R.id.tvGemsOfferStruckQty;
      TextView tvGemsOfferStruckQty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsOfferStruckQty == null) {
        break missingId;
      }

      id = R.id.tvGemsOfferTitle;
      TextView tvGemsOfferTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsOfferTitle == null) {
        break missingId;
      }

      id = R.id.tvInventoryProduct;
      TextView tvInventoryProduct = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProduct == null) {
        break missingId;
      }

      id = R.id.tvWatchAd;
      TextView tvWatchAd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAd == null) {
        break missingId;
      }

      id = R.id.tvWatchAdCTA;
      TextView tvWatchAdCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdCTA == null) {
        break missingId;
      }

      id = R.id.tvWatchAdEarnGems;
      TextView tvWatchAdEarnGems = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdEarnGems == null) {
        break missingId;
      }

      id = R.id.tvWatchAdGemsQuantity;
      TextView tvWatchAdGemsQuantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdGemsQuantity == null) {
        break missingId;
      }

      id = R.id.tvWatchAdMessage;
      TextView tvWatchAdMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdMessage == null) {
        break missingId;
      }

      // This is the final required lookup. Once it passes, every argument to the constructor is
      // non-null and the block exits through the return below.
      id = R.id.tvWatchAdMessage2;
      TextView tvWatchAdMessage2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdMessage2 == null) {
        break missingId;
      }

      // clInventoryProductRoot is passed twice, first as the private root and again as the public
      // field of the same name, which is why getRootView and that field return one object.
      return new IamInventoryProductPopupViewBinding(clInventoryProductRoot, clGemsOfferPopup,
          clGemsOfferPopupGroup, clInventoryProductPopup, clInventoryProductPopupGroup,
          clInventoryProductRoot, clWatchAdPopup, clWatchAdPopupGroup, flGemsOfferTile,
          gemsOfferSpace, bindingInventoryPopupLoaderView, inventorySpace, inventorySpace2, ivGems,
          ivGemsCurrency, ivGemsOfferClose, ivGemsOfferGem, ivGemsOfferImage, ivInventoryProduct,
          ivInventoryProductClose, ivInventoryProductOwnedBadge, ivWatchAd, ivWatchAdGems,
          ivWatchAdPopupClose, llGems, llGemsCurrency, llGemsOfferQty, llWatchAd, space,
          bindingStoreHeaderView, tvGemsCurrency, tvGemsOfferCTA, tvGemsOfferOtherOptions,
          tvGemsOfferQty, tvGemsOfferStruckQty, tvGemsOfferTitle, tvInventoryProduct, tvWatchAd,
          tvWatchAdCTA, tvWatchAdEarnGems, tvWatchAdGemsQuantity, tvWatchAdMessage,
          tvWatchAdMessage2);
    }
    // Reports the first view id that could not be found in the layout
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

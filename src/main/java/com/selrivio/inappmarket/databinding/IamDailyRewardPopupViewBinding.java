/*
 * Binds the daily reward popup layout to typed references, so callers reach its views without
 * searching by id. inflate builds the layout from its resource and hands the new root to bind.
 * bind looks up each required child in a fixed order and passes them to the private constructor
 * only when all are present; the resulting object exposes them as final fields. A missing child
 * stops binding with an exception naming that child's id, so a caller never gets a partly filled
 * binding. The root must be an IAMDailyRewardPopupView, and the nested loader view is wrapped in
 * its own IamLoaderViewBinding.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.store.IAMDailyRewardPopupView;

public final class IamDailyRewardPopupViewBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as the popup view so callers get that type without
   * casting.
   */
  @NonNull
  private final IAMDailyRewardPopupView rootView;

  @NonNull
  public final View bgDailyRewardsClaimCTA;

  @NonNull
  public final ConstraintLayout clDailyRewardsPopup;

  /**
   * Holds the same object as rootView, because bind sets it from the root by a cast; changes made
   * through either reference act on the one root view.
   */
  @NonNull
  public final IAMDailyRewardPopupView clDailyRewardsRoot;

  @NonNull
  public final ConstraintLayout clStoreHeaderGemsView;

  @NonNull
  public final ConstraintLayout clWatchAdView;

  /**
   * A nested binding rather than a View: bind finds the loader's root view by id and wraps it with
   * IamLoaderViewBinding.bind, so the loader's children are reached through this object.
   */
  @NonNull
  public final IamLoaderViewBinding dailyRewardsPopupLoaderView;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final ImageView ivDailyRewardClose;

  @NonNull
  public final ImageView ivDailyRewards;

  @NonNull
  public final ImageView ivDailyRewardsClaimCTA;

  @NonNull
  public final ImageView ivGems;

  @NonNull
  public final ImageView ivStoreHeaderGemsView;

  @NonNull
  public final ImageView ivWatchAD;

  @NonNull
  public final LinearLayout llGems;

  @NonNull
  public final View space;

  @NonNull
  public final TextView tvDailyRewards;

  @NonNull
  public final TextView tvDailyRewardsClaimCTA;

  @NonNull
  public final TextView tvGemsQuantity;

  @NonNull
  public final TextView tvStoreHeaderGemsCount;

  @NonNull
  public final Guideline verticalGuideline;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null;
   * the constructor only stores them.
   */
  private IamDailyRewardPopupViewBinding(@NonNull IAMDailyRewardPopupView rootView,
      @NonNull View bgDailyRewardsClaimCTA, @NonNull ConstraintLayout clDailyRewardsPopup,
      @NonNull IAMDailyRewardPopupView clDailyRewardsRoot,
      @NonNull ConstraintLayout clStoreHeaderGemsView, @NonNull ConstraintLayout clWatchAdView,
      @NonNull IamLoaderViewBinding dailyRewardsPopupLoaderView,
      @NonNull Guideline horizontalGuideline, @NonNull ImageView ivDailyRewardClose,
      @NonNull ImageView ivDailyRewards, @NonNull ImageView ivDailyRewardsClaimCTA,
      @NonNull ImageView ivGems, @NonNull ImageView ivStoreHeaderGemsView,
      @NonNull ImageView ivWatchAD, @NonNull LinearLayout llGems, @NonNull View space,
      @NonNull TextView tvDailyRewards, @NonNull TextView tvDailyRewardsClaimCTA,
      @NonNull TextView tvGemsQuantity, @NonNull TextView tvStoreHeaderGemsCount,
      @NonNull Guideline verticalGuideline) {
    this.rootView = rootView;
    this.bgDailyRewardsClaimCTA = bgDailyRewardsClaimCTA;
    this.clDailyRewardsPopup = clDailyRewardsPopup;
    this.clDailyRewardsRoot = clDailyRewardsRoot;
    this.clStoreHeaderGemsView = clStoreHeaderGemsView;
    this.clWatchAdView = clWatchAdView;
    this.dailyRewardsPopupLoaderView = dailyRewardsPopupLoaderView;
    this.horizontalGuideline = horizontalGuideline;
    this.ivDailyRewardClose = ivDailyRewardClose;
    this.ivDailyRewards = ivDailyRewards;
    this.ivDailyRewardsClaimCTA = ivDailyRewardsClaimCTA;
    this.ivGems = ivGems;
    this.ivStoreHeaderGemsView = ivStoreHeaderGemsView;
    this.ivWatchAD = ivWatchAD;
    this.llGems = llGems;
    this.space = space;
    this.tvDailyRewards = tvDailyRewards;
    this.tvDailyRewardsClaimCTA = tvDailyRewardsClaimCTA;
    this.tvGemsQuantity = tvGemsQuantity;
    this.tvStoreHeaderGemsCount = tvStoreHeaderGemsCount;
    this.verticalGuideline = verticalGuideline;
  }

  /**
   * Returns the view that bind received, the top of the whole inflated tree.
   */
  @Override
  @NonNull
  public IAMDailyRewardPopupView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent and the caller must add it to a container itself.
   */
  @NonNull
  public static IamDailyRewardPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamDailyRewardPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root from it;
    // attaching is always false here, and the optional attach happens below through addView, after
    // inflation and before binding.
    View root = inflater.inflate(R.layout.iam_daily_reward_popup_view, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which needs a non-null parent; with a null parent
      // this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree, as long as its root is an IAMDailyRewardPopupView and
   * every required id exists below it.
   */
  @NonNull
  public static IamDailyRewardPopupViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; each step sets it before searching, so after a break
    // it still names the view that was not found.
    int id;
    // A labeled block: a missing child leaves it by break, which skips the return and falls
    // through to the throw below; completing every lookup returns from inside the block.
    missingId: {
      id = R.id.bgDailyRewardsClaimCTA;
      // findChildViewById searches below the root; lookups run in this order, so when several
      // views are missing only the first one in this sequence is reported.
      View bgDailyRewardsClaimCTA = ViewBindings.findChildViewById(rootView, id);
      if (bgDailyRewardsClaimCTA == null) {
        break missingId;
      }

      id = R.id.clDailyRewardsPopup;
      ConstraintLayout clDailyRewardsPopup = ViewBindings.findChildViewById(rootView, id);
      if (clDailyRewardsPopup == null) {
        break missingId;
      }

      // The root is not looked up by id but cast directly, so a layout whose root is another view
      // type fails here with ClassCastException before any later lookup.
      IAMDailyRewardPopupView clDailyRewardsRoot = (IAMDailyRewardPopupView) rootView;

      id = R.id.clStoreHeaderGemsView;
      ConstraintLayout clStoreHeaderGemsView = ViewBindings.findChildViewById(rootView, id);
      if (clStoreHeaderGemsView == null) {
        break missingId;
      }

      id = R.id.clWatchAdView;
      ConstraintLayout clWatchAdView = ViewBindings.findChildViewById(rootView, id);
      if (clWatchAdView == null) {
        break missingId;
      }

      id = R.id.dailyRewardsPopupLoaderView;
      View dailyRewardsPopupLoaderView = ViewBindings.findChildViewById(rootView, id);
      if (dailyRewardsPopupLoaderView == null) {
        break missingId;
      }
      // Reached only after the null check above, so the nested bind always receives a real view.
      IamLoaderViewBinding binding_dailyRewardsPopupLoaderView = IamLoaderViewBinding.bind(dailyRewardsPopupLoaderView);

      id = R.id.horizontalGuideline;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.ivDailyRewardClose;
      ImageView ivDailyRewardClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDailyRewardClose == null) {
        break missingId;
      }

      id = R.id.ivDailyRewards;
      ImageView ivDailyRewards = ViewBindings.findChildViewById(rootView, id);
      if (ivDailyRewards == null) {
        break missingId;
      }

      id = R.id.ivDailyRewardsClaimCTA;
      ImageView ivDailyRewardsClaimCTA = ViewBindings.findChildViewById(rootView, id);
      if (ivDailyRewardsClaimCTA == null) {
        break missingId;
      }

      id = R.id.ivGems;
      ImageView ivGems = ViewBindings.findChildViewById(rootView, id);
      if (ivGems == null) {
        break missingId;
      }

      id = R.id.ivStoreHeaderGemsView;
      ImageView ivStoreHeaderGemsView = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreHeaderGemsView == null) {
        break missingId;
      }

      id = R.id.ivWatchAD;
      ImageView ivWatchAD = ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAD == null) {
        break missingId;
      }

      id = R.id.llGems;
      LinearLayout llGems = ViewBindings.findChildViewById(rootView, id);
      if (llGems == null) {
        break missingId;
      }

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tvDailyRewards;
      TextView tvDailyRewards = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyRewards == null) {
        break missingId;
      }

      id = R.id.tvDailyRewardsClaimCTA;
      TextView tvDailyRewardsClaimCTA = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyRewardsClaimCTA == null) {
        break missingId;
      }

      id = R.id.tvGemsQuantity;
      TextView tvGemsQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvGemsQuantity == null) {
        break missingId;
      }

      id = R.id.tvStoreHeaderGemsCount;
      TextView tvStoreHeaderGemsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreHeaderGemsCount == null) {
        break missingId;
      }

      id = R.id.verticalGuideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is passed twice, once as rootView and
      // once as clDailyRewardsRoot.
      return new IamDailyRewardPopupViewBinding((IAMDailyRewardPopupView) rootView,
          bgDailyRewardsClaimCTA, clDailyRewardsPopup, clDailyRewardsRoot, clStoreHeaderGemsView,
          clWatchAdView, binding_dailyRewardsPopupLoaderView, horizontalGuideline,
          ivDailyRewardClose, ivDailyRewards, ivDailyRewardsClaimCTA, ivGems, ivStoreHeaderGemsView,
          ivWatchAD, llGems, space, tvDailyRewards, tvDailyRewardsClaimCTA, tvGemsQuantity,
          tvStoreHeaderGemsCount, verticalGuideline);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // tvGemsQuantity, for example, gives a message ending in id/tvGemsQuantity rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, which keeps the @NonNull promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

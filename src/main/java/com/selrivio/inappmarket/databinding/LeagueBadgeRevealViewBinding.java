/*
 * Wraps the inflated badge reveal layout so callers reach its views through typed final fields
 * instead of repeated id lookups. A caller either inflates the layout through one of the inflate
 * overloads or passes an existing root to bind. Both paths end in bind, which looks up every child
 * by id and checks each against null before it calls the private constructor, so a finished
 * instance never holds a null view. The root is exposed twice, through getRoot and through
 * clBadgeReveal, and the nested share panel gets its own binding, built during the same bind call.
 * A missing view stops the whole bind with a NullPointerException naming the first absent id.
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

import com.airbnb.lottie.LottieAnimationView;
import com.selrivio.inappmarket.R;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once by the constructor, so views from a fresh inflation need a new
 * binding instance.
 */
public final class LeagueBadgeRevealViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts the supplied root to
   * ConstraintLayout, so a root of another type ends in ClassCastException and no instance is
   * built.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final TextView btnBadgeUnlocked;

  /**
   * Refers to the same object as rootView, because bind assigns it from the root rather than
   * looking it up among the children.
   */
  @NonNull
  public final ConstraintLayout clBadgeReveal;

  @NonNull
  public final ConstraintLayout clRewards;

  @NonNull
  public final ImageView ivGemCenterLarge;

  @NonNull
  public final ImageView ivGemCenterSmallLeft;

  @NonNull
  public final ImageView ivGemCenterSmallRight;

  @NonNull
  public final ImageView ivGemFarLeft;

  @NonNull
  public final ImageView ivGemFarRight;

  @NonNull
  public final ImageView ivGemLeftLarge;

  @NonNull
  public final ImageView ivGemRightLarge;

  @NonNull
  public final ImageView ivGemTinyLeft;

  @NonNull
  public final ImageView ivGemTinyRight;

  @NonNull
  public final ImageView ivPopupClose;

  @NonNull
  public final ImageView ivRevealBadge;

  @NonNull
  public final ImageView ivRewards;

  @NonNull
  public final ImageView ivToolbar;

  @NonNull
  public final ImageView ivtube;

  @NonNull
  public final ImageView ivtubeGradiant;

  /**
   * bind only checks that a view with this id exists and casts it to the Lottie view type; it does
   * not load or start any animation.
   */
  @NonNull
  public final LottieAnimationView lottieRevealAnimView;

  @NonNull
  public final View notchSpace;

  /**
   * Not a raw view: bind finds the included view by id and hands it to
   * BadgeLeagueSocialShareViewBinding.bind, so callers reach the share panel's children through
   * this nested binding.
   */
  @NonNull
  public final BadgeLeagueSocialShareViewBinding socialShareView;

  @NonNull
  public final TextView tvBadgeDesc;

  @NonNull
  public final TextView tvBadgeTitle;

  @NonNull
  public final TextView tvRewards;

  @NonNull
  public final TextView tvToolbar;

  @NonNull
  public final TextView tvToolbarDesc;

  @NonNull
  public final TextView tvUnlockedBadges;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor does no checking of its own and just stores the references.
   */
  private LeagueBadgeRevealViewBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull TextView btnBadgeUnlocked, @NonNull ConstraintLayout clBadgeReveal,
      @NonNull ConstraintLayout clRewards, @NonNull ImageView ivGemCenterLarge,
      @NonNull ImageView ivGemCenterSmallLeft, @NonNull ImageView ivGemCenterSmallRight,
      @NonNull ImageView ivGemFarLeft, @NonNull ImageView ivGemFarRight,
      @NonNull ImageView ivGemLeftLarge, @NonNull ImageView ivGemRightLarge,
      @NonNull ImageView ivGemTinyLeft, @NonNull ImageView ivGemTinyRight,
      @NonNull ImageView ivPopupClose, @NonNull ImageView ivRevealBadge,
      @NonNull ImageView ivRewards, @NonNull ImageView ivToolbar, @NonNull ImageView ivtube,
      @NonNull ImageView ivtubeGradiant, @NonNull LottieAnimationView lottieRevealAnimView,
      @NonNull View notchSpace, @NonNull BadgeLeagueSocialShareViewBinding socialShareView,
      @NonNull TextView tvBadgeDesc, @NonNull TextView tvBadgeTitle, @NonNull TextView tvRewards,
      @NonNull TextView tvToolbar, @NonNull TextView tvToolbarDesc,
      @NonNull TextView tvUnlockedBadges) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.btnBadgeUnlocked = btnBadgeUnlocked;
    this.clBadgeReveal = clBadgeReveal;
    this.clRewards = clRewards;
    this.ivGemCenterLarge = ivGemCenterLarge;
    this.ivGemCenterSmallLeft = ivGemCenterSmallLeft;
    this.ivGemCenterSmallRight = ivGemCenterSmallRight;
    this.ivGemFarLeft = ivGemFarLeft;
    this.ivGemFarRight = ivGemFarRight;
    this.ivGemLeftLarge = ivGemLeftLarge;
    this.ivGemRightLarge = ivGemRightLarge;
    this.ivGemTinyLeft = ivGemTinyLeft;
    this.ivGemTinyRight = ivGemTinyRight;
    this.ivPopupClose = ivPopupClose;
    this.ivRevealBadge = ivRevealBadge;
    this.ivRewards = ivRewards;
    this.ivToolbar = ivToolbar;
    this.ivtube = ivtube;
    this.ivtubeGradiant = ivtubeGradiant;
    this.lottieRevealAnimView = lottieRevealAnimView;
    this.notchSpace = notchSpace;
    this.socialShareView = socialShareView;
    this.tvBadgeDesc = tvBadgeDesc;
    this.tvBadgeTitle = tvBadgeTitle;
    this.tvRewards = tvRewards;
    this.tvToolbar = tvToolbar;
    this.tvToolbarDesc = tvToolbarDesc;
    this.tvUnlockedBadges = tvUnlockedBadges;
  }

  /**
   * Returns the same ConstraintLayout that was passed to bind, the view to place on screen when
   * inflate was called without attaching.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and is left
   * detached for the caller to place.
   */
  @NonNull
  public static LeagueBadgeRevealViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the method calls parent.addView
   * on it directly.
   */
  @NonNull
  public static LeagueBadgeRevealViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false, so the inflater returns the layout's own root rather than
    // the parent; parent still supplies the root's layout params, and attaching, if asked for, is
    // done by hand on the next lines.
    View root = inflater.inflate(R.layout.league_badge_reveal_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so any missing or wrongly typed view surfaces from bind
    // right after inflation.
    return bind(root);
  }

  /**
   * Looks up views in a fixed order and fails on the first absent one. For example, if tvRewards
   * were missing, every earlier lookup would succeed, id would hold R.id.tvRewards at the break,
   * and the exception message would name that resource.
   */
  @NonNull
  public static LeagueBadgeRevealViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported below.
    int id;
    // Every break in this block jumps straight to the throw after it; the only normal exit is the
    // return, reached when all lookups succeeded.
    missingId: {
      // Each lookup sets id before searching, which keeps the error message accurate and makes id
      // definitely assigned on every path that reaches the throw.
      id = R.id.bgView;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.btn_badge_unlocked;
      // The cast checks only the type; a view that carries this id but is not a TextView raises
      // ClassCastException here, not the missing-view exception.
      TextView btnBadgeUnlocked = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBadgeUnlocked == null) {
        break missingId;
      }

      // No id is set or searched for here, because the root itself serves as the reveal container;
      // this cast throws ClassCastException when the root is some other view type.
      ConstraintLayout clBadgeReveal = (ConstraintLayout) rootView;

      id = R.id.clRewards;
      ConstraintLayout clRewards = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clRewards == null) {
        break missingId;
      }

      id = R.id.ivGemCenterLarge;
      ImageView ivGemCenterLarge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemCenterLarge == null) {
        break missingId;
      }

      id = R.id.ivGemCenterSmallLeft;
      ImageView ivGemCenterSmallLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemCenterSmallLeft == null) {
        break missingId;
      }

      id = R.id.ivGemCenterSmallRight;
      ImageView ivGemCenterSmallRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemCenterSmallRight == null) {
        break missingId;
      }

      id = R.id.ivGemFarLeft;
      ImageView ivGemFarLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemFarLeft == null) {
        break missingId;
      }

      id = R.id.ivGemFarRight;
      ImageView ivGemFarRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemFarRight == null) {
        break missingId;
      }

      id = R.id.ivGemLeftLarge;
      ImageView ivGemLeftLarge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemLeftLarge == null) {
        break missingId;
      }

      id = R.id.ivGemRightLarge;
      ImageView ivGemRightLarge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemRightLarge == null) {
        break missingId;
      }

      id = R.id.ivGemTinyLeft;
      ImageView ivGemTinyLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemTinyLeft == null) {
        break missingId;
      }

      id = R.id.ivGemTinyRight;
      ImageView ivGemTinyRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemTinyRight == null) {
        break missingId;
      }

      id = R.id.ivPopupClose;
      ImageView ivPopupClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPopupClose == null) {
        break missingId;
      }

      id = R.id.ivRevealBadge;
      ImageView ivRevealBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRevealBadge == null) {
        break missingId;
      }

      id = R.id.ivRewards;
      ImageView ivRewards = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRewards == null) {
        break missingId;
      }

      id = R.id.ivToolbar;
      ImageView ivToolbar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivToolbar == null) {
        break missingId;
      }

      id = R.id.ivtube;
      ImageView ivtube = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivtube == null) {
        break missingId;
      }

      id = R.id.ivtubeGradiant;
      ImageView ivtubeGradiant = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivtubeGradiant == null) {
        break missingId;
      }

      id = R.id.lottieRevealAnimView;
      LottieAnimationView lottieRevealAnimView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieRevealAnimView == null) {
        break missingId;
      }

      id = R.id.notchSpace;
      View notchSpace = ViewBindings.findChildViewById(rootView, id);
      if (notchSpace == null) {
        break missingId;
      }

      id = R.id.socialShareView;
      // Found as a plain View because its typed wrapper is created on the next step rather than by
      // a cast.
      View socialShareView = ViewBindings.findChildViewById(rootView, id);
      if (socialShareView == null) {
        break missingId;
      }
      // Runs before the remaining text views are checked, so any exception thrown inside the
      // nested bind would surface ahead of a missing tv_badge_desc or any later view.
      BadgeLeagueSocialShareViewBinding binding_socialShareView = BadgeLeagueSocialShareViewBinding.bind(socialShareView);

      id = R.id.tv_badge_desc;
      TextView tvBadgeDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeDesc == null) {
        break missingId;
      }

      id = R.id.tv_badge_title;
      TextView tvBadgeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeTitle == null) {
        break missingId;
      }

      id = R.id.tvRewards;
      TextView tvRewards = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRewards == null) {
        break missingId;
      }

      id = R.id.tvToolbar;
      TextView tvToolbar = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvToolbar == null) {
        break missingId;
      }

      id = R.id.tvToolbarDesc;
      TextView tvToolbarDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarDesc == null) {
        break missingId;
      }

      id = R.id.tvUnlockedBadges;
      TextView tvUnlockedBadges = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockedBadges == null) {
        break missingId;
      }

      // The root is cast again here for the rootView field; the same object also fills
      // clBadgeReveal.
      return new LeagueBadgeRevealViewBinding((ConstraintLayout) rootView, bgView,
          btnBadgeUnlocked, clBadgeReveal, clRewards, ivGemCenterLarge, ivGemCenterSmallLeft,
          ivGemCenterSmallRight, ivGemFarLeft, ivGemFarRight, ivGemLeftLarge, ivGemRightLarge,
          ivGemTinyLeft, ivGemTinyRight, ivPopupClose, ivRevealBadge, ivRewards, ivToolbar, ivtube,
          ivtubeGradiant, lottieRevealAnimView, notchSpace, binding_socialShareView, tvBadgeDesc,
          tvBadgeTitle, tvRewards, tvToolbar, tvToolbarDesc, tvUnlockedBadges);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the message identifies the view the layout lacked.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

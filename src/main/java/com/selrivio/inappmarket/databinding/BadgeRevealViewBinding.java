/*
 * Holds typed references to the views of the badge_reveal_view layout. That layout is a
 * ConstraintLayout with a background view, badge images, a Lottie animation view, title and
 * description texts, a close icon, a guideline and a nested social share include. bind resolves
 * each child in a fixed order and binds the include through BadgeSocialShareViewBinding.bind. It
 * returns the holder only if all thirteen lookups succeed, and otherwise throws for the first
 * missing id. inflate is only a loading step in front of bind.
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
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;
import com.selrivio.inappmarket.R;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once by the private constructor, which only bind calls, so a holder
 * never has a partly filled set of views.
 */
public final class BadgeRevealViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bgView is typed as a plain View, so any view class placed under that id satisfies it without a
   * cast.
   */
  @NonNull
  public final View bgView;

  @NonNull
  public final TextView btnBadgeUnlocked;

  @NonNull
  public final ConstraintLayout clBadgeInfo;

  @NonNull
  public final ConstraintLayout clBadgeReveal;

  @NonNull
  public final Guideline guidelineBadgeReveal;

  @NonNull
  public final ImageView ivPopupClose;

  @NonNull
  public final ImageView ivRevealBadge;

  @NonNull
  public final ImageView ivtube;

  @NonNull
  public final ImageView ivtubeGradiant;

  @NonNull
  public final LottieAnimationView lottieRevealAnimView;

  /**
   * This field holds the nested binding built from the include, not the included view itself.
   */
  @NonNull
  public final BadgeSocialShareViewBinding socialShareView;

  @NonNull
  public final TextView tvBadgeDesc;

  @NonNull
  public final TextView tvBadgeTitle;

  @NonNull
  public final TextView tvUnlockedBadges;

  private BadgeRevealViewBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull TextView btnBadgeUnlocked, @NonNull ConstraintLayout clBadgeInfo,
      @NonNull ConstraintLayout clBadgeReveal, @NonNull Guideline guidelineBadgeReveal,
      @NonNull ImageView ivPopupClose, @NonNull ImageView ivRevealBadge, @NonNull ImageView ivtube,
      @NonNull ImageView ivtubeGradiant, @NonNull LottieAnimationView lottieRevealAnimView,
      @NonNull BadgeSocialShareViewBinding socialShareView, @NonNull TextView tvBadgeDesc,
      @NonNull TextView tvBadgeTitle, @NonNull TextView tvUnlockedBadges) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.btnBadgeUnlocked = btnBadgeUnlocked;
    this.clBadgeInfo = clBadgeInfo;
    this.clBadgeReveal = clBadgeReveal;
    this.guidelineBadgeReveal = guidelineBadgeReveal;
    this.ivPopupClose = ivPopupClose;
    this.ivRevealBadge = ivRevealBadge;
    this.ivtube = ivtube;
    this.ivtubeGradiant = ivtubeGradiant;
    this.lottieRevealAnimView = lottieRevealAnimView;
    this.socialShareView = socialShareView;
    this.tvBadgeDesc = tvBadgeDesc;
    this.tvBadgeTitle = tvBadgeTitle;
    this.tvUnlockedBadges = tvUnlockedBadges;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeRevealViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeRevealViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added afterwards,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.badge_reveal_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeRevealViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id pointing at the view that was missing,
    // and the exception at the end reports it.
    missingId: {
      id = R.id.bgView;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.btn_badge_unlocked;
      TextView btnBadgeUnlocked = ViewBindings.findChildViewById(rootView, id);
      if (btnBadgeUnlocked == null) {
        break missingId;
      }

      id = R.id.clBadgeInfo;
      ConstraintLayout clBadgeInfo = ViewBindings.findChildViewById(rootView, id);
      if (clBadgeInfo == null) {
        break missingId;
      }

      // clBadgeReveal is the root cast rather than a child lookup, so it is the same object as
      // getRoot(); no id is set for it because it cannot be missing.
      ConstraintLayout clBadgeReveal = (ConstraintLayout) rootView;

      id = R.id.guidelineBadgeReveal;
      Guideline guidelineBadgeReveal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBadgeReveal == null) {
        break missingId;
      }

      id = R.id.ivPopupClose;
      ImageView ivPopupClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPopupClose == null) {
        break missingId;
      }

      id = R.id.ivRevealBadge;
      ImageView ivRevealBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivRevealBadge == null) {
        break missingId;
      }

      id = R.id.ivtube;
      ImageView ivtube = ViewBindings.findChildViewById(rootView, id);
      if (ivtube == null) {
        break missingId;
      }

      id = R.id.ivtubeGradiant;
      ImageView ivtubeGradiant = ViewBindings.findChildViewById(rootView, id);
      if (ivtubeGradiant == null) {
        break missingId;
      }

      id = R.id.lottieRevealAnimView;
      LottieAnimationView lottieRevealAnimView = ViewBindings.findChildViewById(rootView, id);
      if (lottieRevealAnimView == null) {
        break missingId;
      }

      id = R.id.socialShareView;
      View socialShareView = ViewBindings.findChildViewById(rootView, id);
      if (socialShareView == null) {
        break missingId;
      }
      // The include is checked for null before it is bound, so an include absent from this layout
      // is reported by this method. Any exception from the nested bind propagates and stops this
      // method before the remaining texts are looked up.
      BadgeSocialShareViewBinding binding_socialShareView = BadgeSocialShareViewBinding.bind(socialShareView);

      id = R.id.tv_badge_desc;
      TextView tvBadgeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeDesc == null) {
        break missingId;
      }

      id = R.id.tv_badge_title;
      TextView tvBadgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeTitle == null) {
        break missingId;
      }

      id = R.id.tvUnlockedBadges;
      TextView tvUnlockedBadges = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockedBadges == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as clBadgeReveal.
      return new BadgeRevealViewBinding((ConstraintLayout) rootView, bgView, btnBadgeUnlocked,
          clBadgeInfo, clBadgeReveal, guidelineBadgeReveal, ivPopupClose, ivRevealBadge, ivtube,
          ivtubeGradiant, lottieRevealAnimView, binding_socialShareView, tvBadgeDesc, tvBadgeTitle,
          tvUnlockedBadges);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

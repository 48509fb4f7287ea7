/*
 * Click listener that carries one badge-share request. On each click it hands the share text,
 * activity, image path, anchor view, badge list and clicked view to the BadgeSocialShareHelper
 * handler chosen by shareType. Values 0 through 7 each map to the matching onShareTypeNClick
 * method, and every other value, including negatives, goes to onDefaultShareClick. The listener
 * keeps no state beyond these constructor values.
 */
package unnamed;

import android.view.View;

import com.selrivio.GameRootActivity;
import com.selrivio.badges.view.BadgeSocialShareHelper;

import java.util.List;

public final class BadgeShareClickListener implements View.OnClickListener {
    public final int shareType;

    public final String shareText;

    public final GameRootActivity activity;

    public final String imagePath;

    public final View anchorView;

    /**
     * Raw List passed unchanged to whichever handler runs.
     */
    public final List badges;

    /**
     * shareType is the last constructor argument but the first field, so callers pass it after the
     * badge list.
     */
    public BadgeShareClickListener(String shareText, GameRootActivity activity,
                                   String imagePath, View anchorView, List badges, int shareType){
        this.shareType = shareType;
        this.shareText = shareText;
        this.activity = activity;
        this.imagePath = imagePath;
        this.anchorView = anchorView;
        this.badges = badges;
    }

    @Override
    public final void onClick(View v) {
        // Adding a share type needs a new case here; an unmatched value goes to the default
        // handler rather than failing.
        switch (shareType){
            case 0:
                BadgeSocialShareHelper.onShareType0Click(
                        shareText, activity, imagePath, anchorView, badges, v);
                break;
            case 1:
                BadgeSocialShareHelper.onShareType1Click(
                        shareText, activity, imagePath, anchorView, badges, v);
                break;
            case 2:
                BadgeSocialShareHelper.onShareType2Click(
                        shareText, activity, imagePath, anchorView, badges, v);
                break;
            case 3:
                BadgeSocialShareHelper.onShareType3Click(
                        shareText, activity, imagePath, anchorView, badges, v);
                break;
            case 4:
                BadgeSocialShareHelper.onShareType4Click(
                        shareText, activity, imagePath, anchorView, badges, v);
                break;
            case 5:
                BadgeSocialShareHelper.onShareType5Click(
                        shareText, activity, imagePath, anchorView, badges, v);
                break;
            case 6:
                BadgeSocialShareHelper.onShareType6Click(
                        shareText, activity, imagePath, anchorView, badges, v);
                break;
            case 7:
                BadgeSocialShareHelper.onShareType7Click(
                        shareText, activity, imagePath, anchorView, badges, v);
                break;
            default:
                BadgeSocialShareHelper.onDefaultShareClick(
                        shareText, activity, imagePath, anchorView, badges, v);
                break;
        }

    }
}

/*
 * Click handler for the tutorial screen, with action choosing the response. Action 0 logs
 * skip_cancel, removes the current popup from the popup container and hides the container. Action
 * 1 logs skip_confirm and finishes the tutorial. Any other action finishes the tutorial without
 * logging.
 */
package unnamed;

import android.view.View;

import com.selrivio.bead12.view.activity.TutorialGamePlayActivity;
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopupView;

public final class TutorialClickListener implements View.OnClickListener {
    public final int action; // used as: which action to perform
    public final TutorialGamePlayActivity activity;

    public TutorialClickListener(TutorialGamePlayActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // cancel skip confirmation
                TutorialGamePlayActivity.logTutorialEvent("skip_cancel");
                SelriVioPopupView popup = activity.popupView;
                if (popup != null) {
                    // The field is cleared before removal, so a repeated click finds null and does
                    // nothing.
                    activity.popupView = null;
                    activity.getBinding().popupContainer.removeView(popup);
                    // INVISIBLE hides the container but keeps its space in the layout.
                    activity.getBinding().popupContainer.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                // confirm skip tutorial
                TutorialGamePlayActivity.logTutorialEvent("skip_confirm");
                activity.finishTutorial();
                break;
            default:
                // skip tutorial
                int step = TutorialGamePlayActivity.DEFAULT_STEP;
                activity.finishTutorial();
                break;
        }
    }
}

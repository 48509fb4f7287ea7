// Stand-in for Play In-App Review: a review manager whose flow completes without showing UI.
package com.google.android.play.core.review.testing;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public class FakeReviewManager implements ReviewManager {
    public FakeReviewManager(Context context) {
    }

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(ReviewInfo.create());
    }

    /** Completes at once, as the Play Store does when it decides not to show the dialog. */
    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            return Tasks.forException(new IllegalArgumentException("reviewInfo is null"));
        }
        return Tasks.forResult(null);
    }
}

// Stand-in for Play In-App Review: without the Play Store app the review flow completes without UI.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        // Always the fake manager, unlike the library, whose factory returns one backed by the
        // Play Store.
        return new FakeReviewManager(context);
    }
}

// Stand-in for Play In-App Review: the single-use token that requestReviewFlow hands out.
package com.google.android.play.core.review;

public final class ReviewInfo {
    private static int issued;
    private final int id;

    ReviewInfo() {
        synchronized (ReviewInfo.class) {
            id = ++issued;
        }
    }

    /** Made by the review managers of this stand-in only. */
    public static ReviewInfo create() {
        return new ReviewInfo();
    }

    @Override
    public String toString() {
        return "ReviewInfo#" + id;
    }
}

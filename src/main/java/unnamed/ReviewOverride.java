package unnamed;

/**
 * A forced in-app review reason, for trying the review flow: while set (and the review was never
 * shown) ClientCallback.canRequestInAppReview answers yes with this reason. Null in normal runs.
 */
public final class ReviewOverride {

    public static volatile String forcedReason;

    private ReviewOverride() {
    }
}

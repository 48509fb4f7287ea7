/*
 * Immutable value holding a background and three CutType animations for open, close and change,
 * with equality, hashing and text built from all four fields. Two sets are equal only when every
 * field is equal.
 */
package unnamed;

public final class AnimationSet {
    public final AnimationBackground animationBackground;
    public final CutType openAnimation;
    public final CutType closeAnimation;
    public final CutType changeAnimation;

    public AnimationSet(AnimationBackground animationBackground, CutType openAnimation, CutType closeAnimation, CutType changeAnimation) {
        this.animationBackground = animationBackground;
        this.openAnimation = openAnimation;
        this.closeAnimation = closeAnimation;
        this.changeAnimation = changeAnimation;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once; otherwise the fields are compared in turn and
        // the first mismatch returns false. This instance's fields are dereferenced directly, so a
        // null field here throws NullPointerException.
        if (this != other) {
            if (!(other instanceof AnimationSet)) {
                return false;
            }
            AnimationSet tv = (AnimationSet) other;
            AnimationBackground abTV = tv.animationBackground;
            if (this.animationBackground.equals(abTV)) {
                if (openAnimation.equals(tv.openAnimation)) {
                    if (closeAnimation.equals(tv.closeAnimation)) {
                        return changeAnimation.equals(tv.changeAnimation);
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the four field hashes in declaration order with multiplier 31, so equal sets hash
        // alike; field hashes 1, 2, 3 and 4 give ((1*31+2)*31+3)*31+4 = 31810.
        int i = animationBackground.hashCode() * 31;
        int i4 = (openAnimation.hashCode() + i) * 31;
        int i7 = (closeAnimation.hashCode() + i4) * 31;
        return changeAnimation.hashCode() + i7;
    }

    @Override
    public final String toString() {
        return new StringBuilder(AnimationSet.class.getSimpleName()).append(":{")
                .append("animationBackground=").append(animationBackground)
                .append(", openAnimation=").append(openAnimation)
                .append(", closeAnimation=").append(closeAnimation)
                .append(", changeAnimation=").append(changeAnimation)
                .append(" }").toString();
    }
}

/*
 * Value object for three points, a required nextTap and optional from and victim points, compared
 * and hashed by content.
 */
package unnamed;

import android.graphics.PointF;

public final class Guide {
    public final PointF nextTap;
    public final PointF from;
    public final PointF victim;

    public Guide(PointF nextTap, PointF from, PointF victim) {
        this.nextTap = nextTap;
        this.from = from;
        this.victim = victim;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof Guide)) {
                return false;
            }
            Guide tv = (Guide) other;
            if (nextTap.equals(tv.nextTap)) {
                // nextTap is dereferenced directly and must be non-null; the other two points are
                // compared null-safely, so two null from points count as equal.
                if (NullChecks.equalsNullSafe(from, tv.from)) {
                    return NullChecks.equalsNullSafe(victim, tv.victim);
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null point contributes 0, so a null from and a from whose hashCode is 0 hash the same.
        int hashCode = (nextTap.hashCode() * 31) + (from == null ? 0 : from.hashCode());
        return (hashCode * 31) + (victim != null ? victim.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Guide(nextTap=" + nextTap + ", from=" + from + ", victim=" + victim + ")";
    }
}

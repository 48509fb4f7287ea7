/*
 * Immutable pair of two nullable objects, with equality, hashing and text all built from both
 * parts.
 */
package unnamed;

public final class Pair2 {
    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        Object other;

        if (this == o) return true;
        // Exact class comparison is used rather than instanceof, so only Pair2 instances can be
        // equal; a null part equals only a null part.
        if (o == null || Pair2.class != o.getClass()) return false;
        other = o;
        if (
                (
                        (this.first != null)
                                ? !this.first.equals(((Pair2) other).first)
                                : ((Pair2) other).first != null
                )
        ) {
            return false;
        }
        if (
                (
                        (this.second != null)
                                ? !this.second.equals(((Pair2) other).second)
                                : ((Pair2) other).second != null
                )
        ) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;

        if (this.first != null) {
            result = this.first.hashCode();
        } else {
            result = 0;
        }
        // For example, a first hash of 1 and a second hash of 2 give 31 * 1 + 2 = 33; a null part
        // counts as 0.
        result = 31 * result;

        if (this.second != null) {
            return result + this.second.hashCode();
        } else {
            return result + 0;
        }
    }

    @Override
    public final String toString() {
        // Prints with the label Pair and a comma without a space, for example Pair(a,b).
        return "Pair(" + this.first + "," + this.second + ")";
    }
}

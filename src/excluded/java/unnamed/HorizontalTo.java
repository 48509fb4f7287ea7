/*
 * Value type holding one x coordinate, passing 3 to the nw4 superclass, with equality, hashing and
 * text based only on x.
 */
package unnamed;

public final class HorizontalTo extends nw4 {
    public final float x;

    public HorizontalTo(float x) {
        super(3);
        this.x = x;
    }

    @Override
    public final boolean equals(Object other) {
        // Float.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, which matches
        // Float.hashCode.
        return this == other || ((other instanceof HorizontalTo) && Float.compare(this.x, ((HorizontalTo) other).x) == 0);
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.x);
    }

    @Override
    public final String toString() {
        return gu7.m(new StringBuilder("HorizontalTo(x="), this.x, ')');
    }
}

/*
 * An immutable float rectangle given by its four edges. Several helpers read or return a point or
 * size packed into a long, with the x value's float bits in the high 32 bits and the y value's
 * bits in the low 32. Containment is half-open, intersect and the translate methods return new
 * rectangles, and equality compares each edge with Float.compare.
 */
package unnamed;

public final class FloatRect {

    /**
     * A shared rectangle at the origin with zero width and height, which isEmpty reports as empty.
     */
    public static final FloatRect ZERO = new FloatRect(0F, 0F, 0F, 0F);

    /**
     * The x-coordinate of the left edge; nothing checks that it stays at or below right.
     */
    public final float left;

    /** The y-coordinate of the top of this rectangle. */
    public final float top;

    /** The x-coordinate of the right edge of this rectangle. */
    public final float right;

    /** The y-coordinate of the bottom edge of this rectangle. */
    public final float bottom;

    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final boolean containsPacked(long packedOffset) {
        // The high half is the point's x and the low half its y, despite the local names. The test
        // is half-open: for (0,0,10,10), x=0 is inside and x=10 is not.
        float left = Float.intBitsToFloat((int) (packedOffset >> 32));
        float top = Float.intBitsToFloat((int) (packedOffset & 0xFFFFFFFF));
        return left >= this.left & left < this.right & top >= this.top & top < this.bottom;
    }

    public final long packedCenter() {
        float right = this.right;
        float left = this.left;
        // Center x is left + (right - left) / 2, so left 2 and right 8 give 5. The locals are then
        // reused, and right holds bottom for the y calculation.
        left += (right - left) / 2.0F;
        right = this.bottom;
        float top = this.top;
        return (long) Float.floatToRawIntBits(left) << 32 | (long) Float.floatToRawIntBits(
                top + (right - top) / 2.0F) & 0xFFFFFFFFL;
    }

    public final long packedSize() {
        // Width goes in the high half and height in the low half; either one is negative when its
        // edges are inverted.
        return (long) Float.floatToRawIntBits(right - left) << 32
                        | (long) Float.floatToRawIntBits(bottom - top) & 0xFFFFFFFFL;
    }

    public final long packedTopLeft() {
        // The mask stops the sign-extended low int from overwriting the high half when top's bits
        // have their sign bit set.
        return (long) Float.floatToRawIntBits(left) << 32
                | (long) Float.floatToRawIntBits(this.top) & 0xFFFFFFFFL;
    }

    public final FloatRect intersect(FloatRect r) {
        // Disjoint inputs give an inverted result: (0,0,5,5) with (10,10,20,20) yields
        // (10,10,5,5), which isEmpty reports as empty.
        return new FloatRect(
                Math.max(this.left, r.left), Math.max(this.top, r.top),
                Math.min(this.right, r.right), Math.min(this.bottom, r.bottom));
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FloatRect)) return false;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(this.left, ((FloatRect) other).left) != 0) return false;
        if (Float.compare(this.top, ((FloatRect) other).top) != 0) return false;
        if (Float.compare(this.right, ((FloatRect) other).right) != 0) return false;
        return Float.compare(this.bottom, ((FloatRect) other).bottom) == 0;
    }

    public final boolean isEmpty() {
        // True when the width or height is zero or negative.
        return this.left >= this.right | this.top >= this.bottom;
    }

    /** Whether this rectangle overlaps the other rectangle. */
    public final boolean overlaps(FloatRect other) {
        // The comparisons are strict, so rectangles that only share an edge do not overlap.
        return this.left < other.right & other.left < this.right
                & this.top < other.bottom & other.top < this.bottom;
    }

    public final FloatRect translate(float translateX, float translateY) {
        return new FloatRect(this.left + translateX, this.top + translateY,
                this.right + translateX, this.bottom + translateY);
    }

    public final int hashCode() {
        // Folds the edges in the order left, top, right, bottom with Float-based hashes, matching
        // the Float.compare equality.
        int leftHash = Float.hashCode(this.left) * 31;
        int hash = StringUtils.combineHash(this.top, leftHash, 31);
        hash = StringUtils.combineHash(this.right, hash, 31);
        return Float.hashCode(this.bottom) + hash;
    }

    public final FloatRect offsetByPacked(long offset) {
        // Unpacks x and y once per edge and adds x to left and right and y to top and bottom, the
        // same as translate with the unpacked values.
        return new FloatRect(
            this.left + Float.intBitsToFloat((int)(offset >> 32)),
            this.top + Float.intBitsToFloat((int)(offset & 4294967295L)),
            this.right + Float.intBitsToFloat((int)(offset >> 32)),
            this.bottom + Float.intBitsToFloat((int)(offset & 4294967295L)));
    }

    public final String toString() {
        // Prints the edges in the order left, top, right, bottom, each formatted by FloatFormat.
        return "Rect.fromLTRB(" + FloatFormat.format(this.left)
            + ", " + FloatFormat.format(this.top)
            + ", " + FloatFormat.format(this.right)
            + ", " + FloatFormat.format(this.bottom) + ")";
    }
}

/*
 * Holds one shared zero-length long array, created when the class loads, just after an xc4 is
 * built and discarded.
 */
package unnamed;

public abstract class EmptyLongArrays {
    public static final long[] EMPTY_LONGS;

    static {
        new xc4(0);
        EMPTY_LONGS = new long[0];
    }
}

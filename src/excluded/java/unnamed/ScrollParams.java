/*
 * Mutable scroll parameters starting at unit scale, friction 8 and a timestamp taken from
 * ScrollDefaults.
 */
package unnamed;

public final class ScrollParams {
    public float offset;
    public float pivotX;
    public float pivotY;
    public float scaleX = 1F;
    public float scaleY = 1F;
    public float friction = 8F;
    public long timestamp;

    public ScrollParams() {
        int i = ScrollDefaults.DEFAULT_FLAGS;
        timestamp = ScrollDefaults.INITIAL_TIMESTAMP;
    }
}

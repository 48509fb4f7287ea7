/*
 * Mutable holder for a value, a type code, a flag and a start point.
 */
package unnamed;

public final class ValueHolder {
    public Object value;
    public int type;
    public boolean flag;
    public float startX;
    public float startY;
}

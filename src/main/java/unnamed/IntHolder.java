/*
 * Mutable holder for one int count, which starts at zero.
 */
package unnamed;

public final class IntHolder {
    public int count;
}

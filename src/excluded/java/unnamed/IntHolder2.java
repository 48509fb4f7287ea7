/*
 * Immutable BaseHolder subclass that carries a single int count set at construction.
 */
package unnamed;

public final class IntHolder2 extends BaseHolder {
    public final int count;

    public IntHolder2(int count) {
        super();
        this.count = count;
    }
}

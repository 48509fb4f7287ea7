/*
 * Interface with two no-argument callbacks, onBegin and onEnd, that implementers supply.
 */
package unnamed;

public interface Lifecycle {
    void onBegin();

    void onEnd();
}

/*
 * Single-method interface that builds a callback, told whether service callbacks are enabled.
 */
package unnamed;

public interface CallbackFactory {
    Unit createCallback(boolean enableServiceCallbacks);
}

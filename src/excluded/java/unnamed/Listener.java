/*
 * One required event method, plus four hooks that default to doing nothing.
 */
package unnamed;

public interface Listener {
    public void onEvent(ListenerEvent event);

    default void onPause() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onChange(EventOwner owner) {
    }
}

/*
 * Marker interface that adds no members to BaseCallback.
 */
package unnamed;

public interface ExtendedCallback extends BaseCallback {
}

/*
 * BasePlaceholder subclass that declares no members and cannot itself be extended.
 */
package unnamed;

public final class PlaceholderView extends BasePlaceholder {
}

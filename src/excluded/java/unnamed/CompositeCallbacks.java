/*
 * Joins PrimaryCallbacks and SecondaryCallbacks into one type without adding members.
 */
package unnamed;

public interface CompositeCallbacks extends PrimaryCallbacks, SecondaryCallbacks {
}

/*
 * Extends ProviderBase with a single get method that returns an untyped Object.
 */
package unnamed;

public interface ValueProvider extends ProviderBase {
   Object get();
}

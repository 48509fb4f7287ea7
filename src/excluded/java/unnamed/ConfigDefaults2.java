/*
 * Exposes the shared ConfigDefaultsProvider instance as a constant on an interface.
 */
package unnamed;

public interface ConfigDefaults2 {

    ConfigDefaultsProvider DEFAULTS = ConfigDefaultsProvider.INSTANCE;
}

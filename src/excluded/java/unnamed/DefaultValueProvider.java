/*
 * Gives ValueSource a default getDefaultValue that returns DefaultValue.DEFAULT unless an
 * implementer overrides it.
 */
package unnamed;

public interface DefaultValueProvider extends ValueSource {
    default DefaultValue getDefaultValue() {
        return DefaultValue.DEFAULT;
    }
}

/*
 * Starts its observable state at a PackedValue that wraps zero.
 */
package unnamed;

public final class ReactiveState implements StateOwner {
    public final ObservableValue stateFlow = ObservableValues.create(new PackedValue(0L));
}

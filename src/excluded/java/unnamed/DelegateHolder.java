/*
 * Holds a single ResultSource in a final field, tagged with the ListenerMarker interface.
 */
package unnamed;

public final class DelegateHolder implements ListenerMarker {
    public final ResultSource source;

    public DelegateHolder(ResultSource source) {
        this.source = source;
    }
}

/*
 * Pairs a database location with an indexed node holder, and reads the holder's root node both to
 * convert its value into a requested class and to build a readable description.
 */
package unnamed;

public final class DatabaseSnapshot {
    public final IndexedNodeHolder node;
    public final DatabaseLocation key;

    public DatabaseSnapshot(DatabaseLocation location, IndexedNodeHolder holder) {
        this.node = holder;
        this.key = location;
    }

    /**
     * Reads the root's value on each call and hands it with the target class to ValueMapper, so
     * the result reflects the node as it is at call time.
     */
    public final Object getValueAs(Class cls) {
        return ValueMapper.convert(this.node.root.getValue(), cls);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DataSnapshot { key = ");
        sb.append(this.key.getKey());
        sb.append(", value = ");
        sb.append(this.node.root.exportValue(true));
        sb.append(" }");
        return sb.toString();
    }
}

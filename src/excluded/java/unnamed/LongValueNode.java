/*
 * Leaf node wrapping a primitive long together with a priority node. Ordering uses only the long,
 * while equality and hashing also include the priority.
 */
package unnamed;

public final class LongValueNode extends LeafNode {
    public final long value;

    public LongValueNode(Long l, DataNode priority) {
        super(priority);
        this.value = l.longValue();
    }

    @Override
    public final int compareValues(LeafNode other) {
        LongValueNode longValueNode = (LongValueNode) other;
        long j = this.value;
        long j2 = longValueNode.value;
        // Compares the two values directly instead of subtracting them, which avoids overflow. For
        // example, Long.MIN_VALUE compared with 1 still returns -1.
        return j < j2 ? -1 : j == j2 ? 0 : 1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof LongValueNode)) {
            return false;
        }
        LongValueNode longValueNode = (LongValueNode) obj;
        return this.value == longValueNode.value && this.priority.equals(longValueNode.priority);
    }

    @Override
    public final Object getValue() {
        return Long.valueOf(this.value);
    }

    @Override
    public final int hashCode() {
        long j = this.value;
        // XORs the high 32 bits into the low 32 bits before truncating, which is the same mix
        // Long.hashCode uses. The priority's hash is then added.
        return this.priority.hashCode() + ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final String describe(int i) {
        return priorityPrefix(i).concat("number:").concat(NumberStrings.format(this.value));
    }

    @Override
    public final DataNode withPriority(DataNode priority) {
        // Returns a new node instead of changing this one, because both fields are final.
        return new LongValueNode(Long.valueOf(this.value), priority);
    }

    @Override
    public final int typeOrder() {
        return 3;
    }
}

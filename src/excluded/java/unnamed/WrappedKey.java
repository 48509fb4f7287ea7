/*
 * Wraps one na2 so that equality and hashing follow the wrapped value, letting instances act as
 * keys that match by value.
 */
package unnamed;

import android.util.SparseBooleanArray;

public final class WrappedKey {
    public final na2 value;

    static {
        new SparseBooleanArray();
        qh.k(!false);
        y17.x(0);
    }

    public WrappedKey(na2 value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WrappedKey)) {
            return false;
        } else {
            WrappedKey otherKey = (WrappedKey) other;
            // A null value makes hashCode throw NullPointerException, and equals too unless the
            // object is compared with itself, since both call straight into the value.
            return this.value.equals(otherKey.value);
        }
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }
}

/*
 * Immutable pairing of an owner object with a long key. Equality, hashing and the text form all
 * use both fields, so two registrations match only when the owner and the key both agree.
 */
package unnamed;

/**
 * Holds the metadata for a single back handler registration.
 */
public final class BackHandlerInfo extends HandlerInfo {
    public final Object owner;
    public final long compositeKey;

    public BackHandlerInfo(Object owner, long compositeKey) {
        this.owner = owner;
        this.compositeKey = compositeKey;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackHandlerInfo)) {
            return false;
        }
        BackHandlerInfo other = (BackHandlerInfo) obj;
        return owner.equals(other.owner) && this.compositeKey == other.compositeKey;
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares, so equal instances hash alike; for
        // example, key 5 with an owner hash of 2 gives 5 + 2 * 31 = 67.
        return Long.hashCode(compositeKey) + (owner.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return ResourceHelper.appendAndClose(new StringBuilder("BackHandlerInfo(owner=").append(this.owner).append(", compositeKey="), this.compositeKey, ')');
    }
}

/*
 * Immutable key built from six configuration parts; equals and hashCode both read all six fields,
 * so keys built from matching parts act as one entry in a hash map or set.
 */
package unnamed;

public final class ConfigKey {
    public final ConfigValue primary;
    public final ConfigMode mode;
    public final ConfigSource source;
    public final ConfigPolicy policy;
    public final ConfigSide left;
    public final ConfigSide right;

    public ConfigKey(ConfigValue primary, ConfigMode mode, ConfigSource source, ConfigPolicy policy, ConfigSide left, ConfigSide right) {
        this.primary = primary;
        this.mode = mode;
        this.source = source;
        this.policy = policy;
        this.left = left;
        this.right = right;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ConfigKey) {
            ConfigKey other = (ConfigKey) obj;
            // The primary value and the source are compared through ObjectUtils.areEqual, but
            // mode, policy and both sides must be the very same instance.
            if (ObjectUtils.areEqual(this.primary, other.primary)) {
                return this.mode == other.mode && ObjectUtils.areEqual(this.source, other.source) && this.policy == other.policy && this.left == other.left && this.right == other.right;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        ConfigValue primary = this.primary;
        // A null field adds 0; the running sum is multiplied after every field, with different
        // multipliers at some steps, and int overflow simply wraps.
        int hash = (primary != null ? primary.hashCode() : 0) * 31;
        ConfigMode mode = this.mode;
        hash = (hash + (mode != null ? mode.hashCode() : 0)) * 28629151;
        ConfigSource source = this.source;
        hash = (hash + (source != null ? source.hashCode() : 0)) * 31;
        ConfigPolicy policy = this.policy;
        hash = (hash + (policy != null ? policy.hashCode() : 0)) * 923521;
        ConfigSide left = this.left;
        hash = (hash + (left != null ? left.hashCode() : 0)) * 31;
        ConfigSide right = this.right;
        return (hash + (right != null ? right.hashCode() : 0)) * 31;
    }
}

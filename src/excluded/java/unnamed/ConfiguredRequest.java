/*
 * Immutable key record that pairs MAC parameters with secret key bytes, prefix bytes and an index,
 * and exposes them through the KeyBase getters.
 */
package unnamed;

public final class ConfiguredRequest extends KeyBase {
    public final MacParametersSpec parameters;

    public final SecretKeyBytes config;

    public final PrefixBytes policy;

    /**
     * Boxed, so it may be null, and getIndex returns it exactly as stored.
     */
    public final Integer index;

    public ConfiguredRequest(MacParametersSpec parameters, SecretKeyBytes config, PrefixBytes prefix, Integer num) {
        this.parameters = parameters;
        this.config = config;
        this.policy = prefix;
        this.index = num;
    }

    @Override
    public PrefixBytes getPolicy() {
        return this.policy;
    }

    @Override
    public Integer getIndex() {
        return this.index;
    }

    @Override
    public ParametersSpec getParameters() {
        return this.parameters;
    }
}

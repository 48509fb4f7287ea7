/*
 * Builder over a shaded protobuf message that also reports the default instance it holds; clone
 * returns a copied builder through copyBuilder.
 */
package unnamed;

public final class DefaultInstanceMessage extends MessageBuilder implements DefaultInstanceSource {
    @Override
    public final Object clone() {
        return copyBuilder();
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.d getDefaultInstanceForType() {
        return this.defaultInstance;
    }

    public DefaultInstanceMessage(com.google.crypto.tink.shaded.protobuf.d message) {
        super(message);
    }
}

/*
 * Serial codec for single Float values: a shared singleton reports a primitive descriptor named
 * kotlin.Float, decoding reads a float and encoding writes one.
 */
package unnamed;

public final class FloatValueSerializer implements SerialCodec {
    public static final FloatValueSerializer INSTANCE = new FloatValueSerializer();
    public static final PrimitiveDescriptor descriptor = new PrimitiveDescriptor("kotlin.Float", PrimitiveKinds.FLOAT);

    @Override // unnamed.SerialCodec
    public final Object deserialize(ValueDecoder decoder) {
        return decoder.decodeFloat();
    }

    @Override // unnamed.SerialCodec
    public final DescriptorInfo getDescriptor() {
        return descriptor;
    }

    @Override // unnamed.SerialCodec
    public final void serialize(ValueEncoder encoder, Object value) {
        // Any Number is accepted and narrowed with floatValue, so a Double 1.5 is written as 1.5f,
        // while a non-Number value throws ClassCastException.
        encoder.encodeFloat(((Number) value).floatValue());
    }
}

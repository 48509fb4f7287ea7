/*
 * Codec for JSON array values. Decoding verifies the decoder, reads a list through a ListCodec
 * built on the shared element codec, and wraps that list in a JsonArrayValue. Encoding verifies
 * the encoder, opens a collection sized to the array, writes each element by index with the same
 * element codec, and then closes the structure.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ListSerializer implements SerialCodec {
    public static final ListSerializer INSTANCE = new ListSerializer();
    public static final ArrayDescriptor descriptor = ArrayDescriptor.INSTANCE;

    @Override // unnamed.SerialCodec
    public final Object deserialize(ValueDecoder decoder) {
        JsonChecks.verifyDecoder(decoder);
        ElementCodec elementCodec = ElementCodec.INSTANCE;
        List list = (List) new ListCodec(elementCodec, 0).read(decoder);
        return new JsonArrayValue(list);
    }

    @Override // unnamed.SerialCodec
    public final DescriptorInfo getDescriptor() {
        return descriptor;
    }

    @Override // unnamed.SerialCodec
    public final void serialize(ValueEncoder encoder, Object value) {
        Collection collection = (JsonArrayValue) value;
        // getClass throws NullPointerException on a null array before the encoder is touched.
        collection.getClass();
        JsonChecks.verifyEncoder(encoder);
        SerialCodec elementCodec = ElementCodec.INSTANCE;
        // The list descriptor wraps the element codec's descriptor, and requireNonNull fails fast
        // if the codec reports none.
        ListDescriptor listDescriptor = new ListDescriptor(Objects.requireNonNull(elementCodec.getDescriptor()), 1);
        int size = collection.size();
        CompositeWriter writer = encoder.beginCollection(listDescriptor, size);
        Iterator iterator = collection.iterator();
        // The index and the iterator advance together, so element i is the i-th item; an empty
        // array writes only the begin and end of the collection.
        for (int i = 0; i < size; i++) {
            writer.encodeElement(listDescriptor, i, elementCodec, iterator.next());
        }
        writer.endStructure(listDescriptor);
    }
}

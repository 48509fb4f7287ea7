/*
 * Hands a protobuf message to the ProtoBuilderBase constructor and adds no behavior.
 */
package unnamed;

public final class ByteStringReader extends ProtoBuilderBase implements ProtoAccessor {
    public ByteStringReader(com.google.protobuf.g message) {
        super(message);
    }
}

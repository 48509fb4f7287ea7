/*
 * Passes a com.google.protobuf.g source straight to the MessageBase constructor.
 */
package unnamed;

public final class ByteStringMessage extends MessageBase implements MessageMarker {
    public ByteStringMessage(com.google.protobuf.g source) {
        super(source);
    }
}

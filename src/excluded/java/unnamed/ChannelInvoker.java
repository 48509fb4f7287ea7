/*
 * Adapts a MessageChannel to BlockFunction, with kind choosing how the argument is handled. Kind 0
 * sends a TimestampHolder's timestamp with Analytics.DEFAULT_EVENT. Every other kind decodes a
 * ChannelResponse, sends the decoded result and then closes the response. invoke returns
 * Unit.INSTANCE in all cases.
 */
package unnamed;

public final class ChannelInvoker implements BlockFunction {

    public final int kind;
    public final MessageChannel channel;

    public ChannelInvoker(MessageChannel channel, int kind) {
        this.kind = kind;
        this.channel = channel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                channel.send(((TimestampHolder) obj).timestamp, Analytics.DEFAULT_EVENT);
                return Unit.INSTANCE;
            case 1: {
                ChannelResponse cn = (ChannelResponse) obj;
                channel.sendDecoded(ChannelCodec.decode(cn, false));
                // Closed only after decode and send, so the response is still open while it is
                // decoded.
                cn.close();
                return Unit.INSTANCE;
            }
            default: {
                ChannelResponse cValue = (ChannelResponse) obj;
                channel.sendDecoded(ChannelCodec.decode(cValue, false));
                cValue.close();
                return Unit.INSTANCE;
            }
        }
    }
}

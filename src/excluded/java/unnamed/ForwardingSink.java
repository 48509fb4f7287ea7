/*
 * Wraps a Sink and passes every call straight to it, except start. start first calls record on the
 * Recorder held by the owner, then starts the delegate with a TaggedCallback wrapped around the
 * caller's listener.
 */
package unnamed;

public final class ForwardingSink implements Sink {
    public final SinkOwner owner;
    public final Sink delegate;

    public ForwardingSink(SinkOwner owner, Sink sink) {
        this.owner = owner;
        this.delegate = sink;
    }

    @Override
    public final void applyConfig(SinkConfig config) {
        this.delegate.applyConfig(config);
    }

    @Override
    public final void setCount(int i) {
        this.delegate.setCount(i);
    }

    @Override
    public final void applyStatus(SinkStatus status) {
        this.delegate.applyStatus(status);
    }

    @Override
    public final void applyTimeout(SinkTimeout timeout) {
        this.delegate.applyTimeout(timeout);
    }

    @Override
    public final void setInboundSize(int i) {
        this.delegate.setInboundSize(i);
    }

    @Override
    public final void setOutboundSize(int i) {
        this.delegate.setOutboundSize(i);
    }

    @Override
    public final void flush() {
        this.delegate.flush();
    }

    @Override
    public final void finish() {
        this.delegate.finish();
    }

    @Override
    public final void applyDecoder(SinkDecoder decoder) {
        this.delegate.applyDecoder(decoder);
    }

    @Override
    public final void applyEncoder(SinkEncoder encoder) {
        this.delegate.applyEncoder(encoder);
    }

    @Override
    public final boolean isReady() {
        return this.delegate.isReady();
    }

    @Override
    public final void optimize() {
        this.delegate.optimize();
    }

    @Override
    public final void start(SinkListener listener) {
        // The owner's holder value is cast to Recorder, so it must hold one before start is called
        // or the cast throws.
        Recorder recorder = (Recorder) this.owner.holder.value;
        recorder.record();
        System.currentTimeMillis();
        // The delegate receives the TaggedCallback, built from this sink, false, the caller's
        // listener and code 21, rather than the caller's listener itself.
        this.delegate.start(new TaggedCallback(this, false, listener, 21));
    }

    @Override
    public final void describe(SinkDescription description) {
        this.delegate.describe(description);
    }

    @Override
    public final String toString() {
        // The text form names only the delegate and leaves out the owner.
        InterstitialAdSet helper = DebugStrings.helperFor(this);
        helper.add(this.delegate, "delegate");
        return helper.toString();
    }
}

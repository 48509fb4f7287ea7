/*
 * Flow that, on each collect, wraps the downstream collector in a TransformingCollector holding
 * transform and handler, then collects upstream into that wrapper.
 */
package unnamed;

public final class TransformingFlow implements FlowSource {
    public final FlowSource upstream;
    public final TransformFunction transform;
    public final SuspendHandler handler;

    public TransformingFlow(FlowSource upstream, TransformFunction transform, SuspendHandler handler) {
        this.upstream = upstream;
        this.transform = transform;
        this.handler = handler;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation2 continuation) {
        SuspendHandler handler = this.handler;
        TransformFunction transform = this.transform;
        TransformingCollector wrapped = new TransformingCollector(collector, transform, handler, 2);
        Object result = upstream.collect(wrapped, continuation);
        // Passes the suspension marker back so the caller suspends; any other upstream result
        // finishes as Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}

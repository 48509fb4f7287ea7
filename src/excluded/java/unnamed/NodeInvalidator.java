/*
 * Schedules one deferred invalidateNodes callback on the host's pending list, and the invalidated
 * flag makes every call after the first do nothing.
 */
package unnamed;

public final class NodeInvalidator {
    public final InvalidationOwner owner;
    public final CallbackHost context;
    public boolean invalidated;
    public final NodeCollection invalidateQueue;
    public final NodeCollection pendingQueue;

    public NodeInvalidator(InvalidationOwner owner, CallbackHost ctx) {
        this.owner = owner;
        context = ctx;
        NodeCollection unconfined = NodeCollections.DEFAULT;
        invalidateQueue = new NodeCollection();
        pendingQueue = new NodeCollection();
    }

    public final void scheduleInvalidation() {
        if (!invalidated) {
            // Register the invalidateNodes callback only once
            FunctionRef invalidator = new FunctionRef(0, this, NodeInvalidator.class, "invalidateNodes", "invalidateNodes()V", 0, 5);

            CallbackList updates = context.pendingCallbacks;
            // The indexOf check skips adding when an equal reference is already in the list, so
            // the callback isn't queued twice.
            if (updates.indexOf(invalidator) < 0) {
                updates.add(invalidator);
            }

            this.invalidated = true;
        }
    }
}

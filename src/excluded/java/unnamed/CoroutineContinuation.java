/*
 * Holds the saved state of a suspended ScopeAdapter.awaitResult call. On resume it records the
 * result, then calls awaitResult again with this object so that call can continue from label.
 */
package unnamed;

public final class CoroutineContinuation extends Continuation3 {
    public SuspendState state;
    public Object result;
    public int label;
    public final ScopeAdapter owner;

    public CoroutineContinuation(ScopeAdapter scopeAdapter, Continuation3 completion) {
        super(completion);
        this.owner = scopeAdapter;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sign bit marks that the call is being resumed
        this.label |= Integer.MIN_VALUE;
        return owner.awaitResult(null, this);
    }
}

/*
 * Continuation for ConnectionManager.processNext: on resume it stores the result, sets the sign
 * bit of label and calls processNext again with itself to carry on the state machine.
 */
package unnamed;

public final class ContinuationImpl2 extends Continuation3 {
    public Object L$0;
    public Object result;
    public int label;
    public final ConnectionManager this$0;

    public ContinuationImpl2(ConnectionManager manager, Continuation3 continuation) {
        super(continuation);
        this.this$0 = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processNext(null, this);
    }
}

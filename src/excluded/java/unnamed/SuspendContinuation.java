/*
 * Frame for mp8.F that keeps a callback, source and sink across suspension. On resume it calls
 * mp8.F again with itself and null for the other arguments.
 */
package unnamed;

public final class SuspendContinuation extends n31 {
    public z15 callback;
    public og6 source;
    public cl6 sink;
    public Object result;
    public int label;

    public SuspendContinuation(l31 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return mp8.F(null, null, null, this);
    }
}

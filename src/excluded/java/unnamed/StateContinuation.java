/*
 * Continuation for StateCollector.collect. On resume it stores the result, sets the sign bit of
 * label, and calls collect again with a null first argument and itself.
 */
package unnamed;

public final class StateContinuation extends Continuation3 {
    public Object result;
    public int label;
    public final StateCollector owner;

    public StateContinuation(StateCollector collector, Continuation3 pub) {
        super(pub);
        this.owner = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}

/*
 * Continuation for ResultProducer.produce. On resume it stores the result, sets the sign bit of
 * label, and calls produce again with itself.
 */
package unnamed;

public final class ResultContinuation extends Continuation3 {
    public Object result;
    public int label;
    public final ResultProducer owner;

    public ResultContinuation(ResultProducer producer, Continuation3 pub) {
        super(pub);
        this.owner = producer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.produce(this);
    }
}

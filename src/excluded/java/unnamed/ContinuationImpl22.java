/*
 * Continuation for Processor.process that keeps a list, a StepState and two ints across
 * suspension; on resume it saves the result, sets the sign bit of label and reenters process with
 * itself.
 */
package unnamed;

import java.util.List;

public final class ContinuationImpl22 extends Continuation3 {
    public List L$0;
    public StepState L$1;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final Processor this$0;

    public ContinuationImpl22(Processor viewModel, Continuation3 continuation) {
        super(continuation);
        this.this$0 = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.process(this);
    }
}

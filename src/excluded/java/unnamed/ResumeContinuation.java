/*
 * Continuation for ResumeHelper.execute. On resume it stores the result, sets the sign bit of
 * label, and calls execute again with itself.
 */
package unnamed;

public final class ResumeContinuation extends Continuation3 {
    public ResumeHelper helper;
    public Object result;
    public int label;
    public final ResumeHelper owner;

    public ResumeContinuation(ResumeHelper resumeHelper, Continuation3 pub) {
        super(pub);
        this.owner = resumeHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(this);
    }
}

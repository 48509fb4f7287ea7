/*
 * Completion node that, when cancelled, moves a parent job on to its next child or, if there is
 * none, finalizes the job. It keeps the resumer, its finishing state, the current child and the
 * pending result, and reports itself as not reusable.
 */
package unnamed;

public final class ResumeOnCancel extends CompletionNode {
    public final ParentJob resumer;
    public final FinishingState state;
    public final ChildNode continuation;
    public final Object result;

    public ResumeOnCancel(ParentJob resumer, FinishingState state, ChildNode continuation, Object result) {
        this.resumer = resumer;
        this.state = state;
        this.continuation = continuation;
        this.result = result;
    }

    @Override
    public boolean isReusable() {
        return false;
    }

    @Override
    public void onCancellation(Throwable error) {

        // First tries the child after the current one. If there is none, or the wait cannot be set
        // up, the state's list is closed with marker 2 and the search runs again. Only when that
        // second search also fails is the state finalized and afterCompletion run.
        ChildNode cont = ParentJob.nextChild(this.continuation);
        ParentJob resumer = this.resumer;
        FinishingState state = this.state;
        Object result = this.result;
        if (cont == null
                || !resumer.tryWaitForChild(state, cont, result)) {
            state.list.close(new CloseMarker(2), 2);
            ChildNode cont2 = ParentJob.nextChild(this.continuation);
            if (cont2 == null
                    || !resumer.tryWaitForChild(state, cont2, result)) {
                resumer.afterCompletion(resumer.finalizeState(state, result));
            }
        }
    }
}

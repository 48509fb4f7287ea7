/*
 * Completion node that hands the completion throwable straight to the stored onError callback and
 * reports itself as not on-cancelling.
 */
package unnamed;

public final class ErrorForwarder extends JobCompletionNode {
    public final BlockFunction onError;

    public ErrorForwarder(BlockFunction onError) {
        this.onError = onError;
    }

    @Override
    public final void handleCompletion(Throwable th) {
        this.onError.invoke(th);
    }

    @Override
    public final boolean isOnCancelling() {
        return false;
    }
}

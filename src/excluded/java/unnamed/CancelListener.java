/*
 * Bridges an Android cancellation signal to one of two targets chosen by kind: kind 0 cancels a
 * CancellationSource with a null argument, and any other kind ends a PendingOperation's task with
 * CancelMarker.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancelListener implements CancellationSignal.OnCancelListener {
    public final int kind;
    public final Object target;

    public CancelListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel() {
        switch (this.kind) {
            case 0:
                ((CancellationSource) this.target).cancel(null);
                return;
            default:
                PendingOperation operation = (PendingOperation) this.target;
                // A null operation or a null task is skipped; the task field is read afresh before
                // each of the two calls.
                if (operation != null) {
                    Task task = operation.task;
                    if (task != null) {
                        task.complete(CancelMarker.INSTANCE);
                    }
                    Task task2 = operation.task;
                    if (task2 != null) {
                        task2.fail(CancelMarker.INSTANCE);
                    }
                }
                return;
        }
    }
}

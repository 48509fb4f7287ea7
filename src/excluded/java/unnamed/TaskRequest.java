/*
 * Runs one of two remote app-update tasks selected by kind. Kind 0 asks the bound service for
 * update info about a package and settles completionSource either through an UpdateInfoCallback or
 * with the RemoteException wrapped. Kind 1 works under the binder's lock: it records its
 * completion source as pending, attaches a TaskCleanup listener to it, counts the use and enqueues
 * the request held in argument.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskRequest extends RemoteTask {
    public final Object argument;
    public final Object owner;
    public final int kind;
    public final TaskCompletionSource completionSource;

    /**
     * Kind 0: owner is the service and argument the package name; source goes to RemoteTask, and
     * resultSource is what the update-info request completes.
     */
    public TaskRequest(AppUpdateService service, TaskCompletionSource source, String packageName, TaskCompletionSource resultSource) {
        super(source);
        this.kind = 0;
        this.owner = service;
        this.argument = packageName;
        this.completionSource = resultSource;
    }

    /**
     * Kind 1: argument is the request to enqueue once the binder bookkeeping is done.
     */
    public TaskRequest(ServiceBinder binder, TaskCompletionSource source, TaskCompletionSource resultSource, TaskRequest next) {
        super(source);
        this.kind = 1;
        this.owner = binder;
        this.completionSource = resultSource;
        this.argument = next;
    }

    @Override
    public final void execute() {
        switch(this.kind) {
            case 0:
                TaskRequest request = this;
                TaskCompletionSource completion = request.completionSource;
                AppUpdateService service = (AppUpdateService) request.owner;
                String packageName = (String) request.argument;
                try {
                    // The service's own packageName and the requested packageName are passed
                    // separately, and the callback receives completion together with the requested
                    // name.
                    service.connection.service.requestUpdateInfo(service.packageName, AppUpdateService.buildRequestBundle(service, packageName), new UpdateInfoCallback(service, completion, packageName));
                } catch (RemoteException e) {
                    PlayLogger logger = AppUpdateService.logger;
                    Object[] args = new Object[] {packageName};
                    logger.getClass();
                    // Level 6 is Log.ERROR, so the failure is logged only when that level is
                    // enabled for the tag; the task fails either way.
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", PlayLogger.format(logger.tag, "requestUpdateInfo(%s)", args), e);
                    }
                    // trySetException does nothing if completion is already settled, so this
                    // cannot throw on a finished task.
                    completion.trySetException(new RuntimeException(e));
                }
                return;
            default:
                TaskRequest task = this;
                // Holding binder.lock keeps adding the pending source, counting the use and
                // enqueuing atomic with respect to other code locking it.
                synchronized(((ServiceBinder) task.owner).lock) {
                    ServiceBinder binder = (ServiceBinder) task.owner;
                    TaskCompletionSource pending = task.completionSource;
                    binder.pendingTasks.add(pending);
                    pending.getTask().addOnCompleteListener(new TaskCleanup(22, binder, pending));
                    // getAndIncrement returns the old count, so the message is logged only on
                    // calls after the first.
                    if (((ServiceBinder) task.owner).useCount.getAndIncrement() > 0) {
                        ((ServiceBinder) task.owner).logger.info("Already connected to the service.");
                    }

                    // The request is enqueued on every call, whether or not the service was
                    // already in use.
                    ServiceBinder.enqueue((ServiceBinder) task.owner, (TaskRequest) task.argument);
                }

        }
    }
}

/*
 * Reacts to the death of a remote binder on behalf of one of four owner types, picked by kind.
 * Kinds 0, 2 and any other value follow one sequence: log, and if the owner's binder reference is
 * already cleared, give each pending request a RemoteException naming the owner's tag, empty the
 * pending list, then run cleanup while holding the owner's lock. Kind 1 instead clears a
 * ConnectionManager's pending list and hands a ConnectionTask to its dispatcher.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;

public final class DeathRecipientImpl implements IBinder.DeathRecipient {
    public final int kind;
    public final Object target;

    public DeathRecipientImpl(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void binderDied() {
        switch (this.kind) {
            case 0: {
                ServiceClient client = (ServiceClient) this.target;
                client.dispatchTask.debug("reportBinderDeath");
                // If the reference is still set, nothing is failed or cleared and Asserts.fail is
                // called instead.
                if (client.binder.get() == null) {
                    client.dispatchTask.debug("%s : Binder has died.", client.tag);
                    ArrayList pending = client.pending;
                    int size = pending.size();
                    for (int i = 0; i < size; i++) {
                        Callback callback = (Callback) pending.get(i);
                        // Each pending callback gets its own RemoteException whose message is the
                        // tag followed by " : Binder has died."; a null tag becomes "null" through
                        // String.valueOf.
                        callback.onError(new RemoteException(String.valueOf(client.tag).concat(" : Binder has died.")));
                    }
                    // The list is cleared only after every callback has been notified, so no
                    // request is dropped without being told.
                    client.pending.clear();
                    synchronized (client.lock) {
                        client.cleanup();
                    }
                } else {
                    Asserts.fail();
                }
                return;
            }
            case 1: {
                ConnectionManager manager = (ConnectionManager) this.target;
                // Level 4 is Log.INFO, the level that Log.i writes at.
                if (Log.isLoggable("ServiceConnMgrImpl", 4)) {
                    Log.i("ServiceConnMgrImpl", "Binder has died: ".concat((String) manager.name));
                }
                ArrayList pending = (ArrayList) manager.pending;
                // Cleared while holding the list's own monitor.
                synchronized (pending) {
                    pending.clear();
                }
                // Recovery is handed to a ConnectionTask of kind 1 run through the manager's
                // dispatch.
                manager.dispatch(new ConnectionTask(manager, 1));
                return;
            }
            case 2: {
                TaskQueue queue = (TaskQueue) this.target;
                queue.dispatchTask.debug("reportBinderDeath");
                if (queue.binder.get() == null) {
                    queue.dispatchTask.debug("%s : Binder has died.", queue.tag);
                    ArrayList pending = queue.pending;
                    int size = pending.size();
                    for (int i = 0; i < size; i++) {
                        PendingTask pendingTask = (PendingTask) pending.get(i);
                        RemoteException remoteException = new RemoteException(String.valueOf(queue.tag).concat(" : Binder has died."));
                        TaskCompletionSource commonTask = pendingTask.task;
                        // Requests without a task are skipped; trySetException leaves a task that
                        // has already finished unchanged.
                        if (commonTask != null) {
                            commonTask.trySetException(remoteException);
                        }
                    }
                    queue.pending.clear();
                    synchronized (queue.lock) {
                        queue.cleanup();
                    }
                } else {
                    Asserts.fail();
                }
                return;
            }
            default: {
                // Same sequence as kind 2, applied to a BinderServiceClient's list of
                // PendingRequest entries.
                BinderServiceClient serviceClient = (BinderServiceClient) this.target;
                serviceClient.dispatchTask.debug("reportBinderDeath");
                if (serviceClient.binder.get() == null) {
                    serviceClient.dispatchTask.debug("%s : Binder has died.", serviceClient.tag);
                    ArrayList pending = serviceClient.pending;
                    int size = pending.size();
                    for (int i = 0; i < size; i++) {
                        PendingRequest request = (PendingRequest) pending.get(i);
                        RemoteException remoteException2 = new RemoteException(String.valueOf(serviceClient.tag).concat(" : Binder has died."));
                        TaskCompletionSource commonTask2 = request.task;
                        if (commonTask2 != null) {
                            commonTask2.trySetException(remoteException2);
                        }
                    }
                    serviceClient.pending.clear();
                    synchronized (serviceClient.lock) {
                        serviceClient.cleanup();
                    }
                } else {
                    Asserts.fail();
                }
                return;
            }
        }
    }
}

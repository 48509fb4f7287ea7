/*
 * Calls the zzf constructor with a credential-list callback descriptor string and keeps the given
 * TaskCompletionSource unchanged in a public final field.
 */
package unnamed;

import com.google.android.gms.internal.fido.zzf;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CredentialListCallbackStub extends zzf {
    public final TaskCompletionSource taskSource;

    public CredentialListCallbackStub(TaskCompletionSource taskCompletionSource) {
        super("com.google.android.gms.fido.fido2.api.ICredentialListCallback");
        this.taskSource = taskCompletionSource;
    }
}

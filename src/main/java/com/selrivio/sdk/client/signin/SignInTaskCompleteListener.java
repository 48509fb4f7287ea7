/*
 * Forwards each completed sign-in Task, successful or not, to
 * SignInHelper.onSignInRequestComplete, which decides what the result means.
 */
package com.selrivio.sdk.client.signin;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SignInTaskCompleteListener implements OnCompleteListener {
    @Override
    public void onComplete(Task task) {
        SignInHelper.onSignInRequestComplete(task);
    }
}

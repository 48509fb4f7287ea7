// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid; not served here, Firebase is an
// outside service): the installation id and messaging token of FirebaseMessaging.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    @NonNull
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        String id = FirebaseMessaging.installationId();
        String token = FirebaseMessaging.token();
        // The task is already complete, whereas the library's completes later.
        return Tasks.forResult(new InstanceIdResult() {
            @NonNull
            @Override
            public String getId() {
                return id;
            }

            @NonNull
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    @NonNull
    public String getId() {
        return FirebaseMessaging.installationId();
    }

    @NonNull
    public String getToken() {
        return FirebaseMessaging.token();
    }
}

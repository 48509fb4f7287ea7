// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions; not served here,
// Firebase is an outside service): a named callable function.
package com.google.firebase.functions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

public class HttpsCallableReference {
    private final String name;
    private long timeoutMillis = 70_000L;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    @NonNull
    public Task<HttpsCallableResult> call() {
        return FirebaseFunctions.invoke(name, null);
    }

    @NonNull
    public Task<HttpsCallableResult> call(@Nullable Object data) {
        return FirebaseFunctions.invoke(name, data);
    }

    public void setTimeout(long timeout, @NonNull TimeUnit units) {
        // Only stored here, so no call ever times out. Firebase fails a call that outlasts this
        // timeout.
        timeoutMillis = units.toMillis(timeout);
    }

    public long getTimeout() {
        return timeoutMillis;
    }
}

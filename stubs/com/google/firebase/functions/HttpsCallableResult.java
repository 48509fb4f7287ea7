// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions; not served here,
// Firebase is an outside service): what the function's handler answered.
package com.google.firebase.functions;

import androidx.annotation.Nullable;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    @Nullable
    public Object getData() {
        return data;
    }
}

// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid; not served here, Firebase is an
// outside service): installation id and token.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

public interface InstanceIdResult {
    @NonNull
    String getId();

    @NonNull
    String getToken();
}

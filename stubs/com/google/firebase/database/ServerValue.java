// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): server-value markers, replaced when written (TIMESTAMP by System.currentTimeMillis()).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    public static Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }

    public static Object increment(double delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }
}

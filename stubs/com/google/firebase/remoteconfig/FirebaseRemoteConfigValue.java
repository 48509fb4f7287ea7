// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config; not served here, Firebase is
// an outside service): one value and where it came from.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

public interface FirebaseRemoteConfigValue {
    long asLong() throws IllegalArgumentException;

    double asDouble() throws IllegalArgumentException;

    @NonNull
    String asString();

    @NonNull
    byte[] asByteArray();

    boolean asBoolean() throws IllegalArgumentException;

    int getSource();
}

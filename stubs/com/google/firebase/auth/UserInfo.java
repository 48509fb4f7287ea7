// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth; not served here, Firebase is
// an outside service): profile data of a user or of one linked provider account.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UserInfo {
    @NonNull
    String getUid();

    @NonNull
    String getProviderId();

    @Nullable
    String getDisplayName();

    @Nullable
    Uri getPhotoUrl();

    @Nullable
    String getEmail();

    @Nullable
    String getPhoneNumber();

    boolean isEmailVerified();
}

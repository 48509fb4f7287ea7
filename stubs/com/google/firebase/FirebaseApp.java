// Stand-in for Firebase Common (com.google.firebase:firebase-common; not served here, Firebase is an
// outside service): the default app holds the application context. Without initializeApp it picks up
// the running Application the way the real library's start-up provider would.
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Unlike Firebase Common, which loads options from resources and returns null from initializeApp
 * when none are found, this stub needs no options and always returns the one default app;
 * getInstance falls back to the running application found by reflection.
 */
public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(@NonNull Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FirebaseApp(app != null ? app : context);
        }
        return instance;
    }

    @NonNull
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            Context app = null;
            try {
                app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // no running application: reported below
            }
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    @NonNull
    public Context getApplicationContext() {
        return context;
    }

    @NonNull
    public String getName() {
        return DEFAULT_APP_NAME;
    }

    /** Test hook: forgets the app and clears the state of every Firebase stand-in in this process. */
    public static void clearInstancesForTest() {
        synchronized (FirebaseApp.class) {
            instance = null;
        }
        com.google.firebase.database.FirebaseDatabase.resetForTests();
        com.google.firebase.firestore.FirebaseFirestore.resetForTests();
        com.google.firebase.auth.FirebaseAuth.resetForTests();
        com.google.firebase.functions.FirebaseFunctions.clearHandlers();
        com.google.firebase.messaging.FirebaseMessaging.resetForTests();
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.resetForTests();
        com.google.firebase.storage.FirebaseStorage.resetForTests();
    }
}

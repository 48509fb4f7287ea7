// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions; not served here,
// Firebase is an outside service): a call hands its data to the handler that the
// caller playing the server (a test or a try) registered for that function name with
// registerHandler; with none registered the call fails with UNAVAILABLE, as an unreachable server does.
package com.google.firebase.functions;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFunctions {

    /** Plays the server side of one callable function. May return a value or a Task of one. */
    public interface CallHandler {
        Object onCall(Object data) throws Exception;
    }

    private static final Map<String, CallHandler> HANDLERS = new ConcurrentHashMap<>();
    private static FirebaseFunctions instance;

    private FirebaseFunctions() {
    }

    @NonNull
    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) instance = new FirebaseFunctions();
        return instance;
    }

    @NonNull
    public static FirebaseFunctions getInstance(@NonNull String regionOrCustomDomain) {
        // The region or custom domain is ignored, so every caller gets the one shared instance.
        // Firebase instead gives a separate instance for each region.
        return getInstance();
    }

    /** Test hook: answers calls of the named function (also matched by the last segment of a URL). */
    public static void registerHandler(@NonNull String name, @NonNull CallHandler handler) {
        HANDLERS.put(name, handler);
    }

    public static void unregisterHandler(@NonNull String name) {
        HANDLERS.remove(name);
    }

    public static void clearHandlers() {
        HANDLERS.clear();
    }

    @NonNull
    public HttpsCallableReference getHttpsCallable(@NonNull String name) {
        return new HttpsCallableReference(name);
    }

    @NonNull
    public HttpsCallableReference getHttpsCallableFromUrl(@NonNull URL url) {
        return getHttpsCallableFromUrl(url.getPath());
    }

    @NonNull
    public HttpsCallableReference getHttpsCallableFromUrl(@NonNull String url) {
        String path = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        return new HttpsCallableReference(path.substring(path.lastIndexOf('/') + 1));
    }

    static Task<HttpsCallableResult> invoke(String name, Object data) {
        CallHandler handler = HANDLERS.get(name);
        if (handler == null) {
            return Tasks.forException(new FirebaseFunctionsException("UNAVAILABLE",
                    FirebaseFunctionsException.Code.UNAVAILABLE, null));
        }
        try {
            // The handler runs on the calling thread before call() returns, not later as an answer
            // over the network would.
            Object answer = handler.onCall(data);
            if (answer instanceof Task) {
                return ((Task<?>) answer).continueWithTask(Runnable::run, t -> t.isSuccessful()
                        ? Tasks.forResult(new HttpsCallableResult(t.getResult()))
                        : Tasks.forException(asFunctionsException(t.getException())));
            }
            return Tasks.forResult(new HttpsCallableResult(answer));
        } catch (Exception e) {
            return Tasks.forException(asFunctionsException(e));
        }
    }

    private static Exception asFunctionsException(Exception e) {
        if (e instanceof FirebaseFunctionsException) return e;
        return new FirebaseFunctionsException("INTERNAL", FirebaseFunctionsException.Code.INTERNAL, null, e);
    }
}

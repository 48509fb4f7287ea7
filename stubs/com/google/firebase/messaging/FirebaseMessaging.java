// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging; not served here,
// Firebase is an outside service): a registration token generated on first use and
// topic subscriptions kept in memory for this process (no server sends anything; a test delivers a
// message by calling the service's onMessageReceived).
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    public static final String INSTANCE_ID_SCOPE = "FCM";
    private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> TOPICS = new LinkedHashSet<>();
    private static String installationId;
    private static String token;
    private static FirebaseMessaging instance;
    private boolean autoInitEnabled = true;

    private FirebaseMessaging() {
    }

    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    @NonNull
    public Task<String> getToken() {
        // Already complete when returned, whereas Firebase's task completes once its server has
        // answered.
        return Tasks.forResult(token());
    }

    @NonNull
    public Task<Void> deleteToken() {
        synchronized (FirebaseMessaging.class) {
            token = null;
        }
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        String name = topicName(topic);
        if (name == null) return Tasks.forException(invalidTopic(topic));
        synchronized (FirebaseMessaging.class) {
            TOPICS.add(name);
        }
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        String name = topicName(topic);
        if (name == null) return Tasks.forException(invalidTopic(topic));
        synchronized (FirebaseMessaging.class) {
            TOPICS.remove(name);
        }
        return Tasks.forResult(null);
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enable) {
        // Only remembered in memory for this instance, and enabling it starts nothing here.
        // Firebase also keeps this setting across app restarts.
        autoInitEnabled = enable;
    }

    /** Test hook: the topics this app instance is subscribed to. */
    @NonNull
    public static synchronized Set<String> subscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(TOPICS));
    }

    /** Test hook: a new token and installation, no topics. */
    public static synchronized void resetForTests() {
        TOPICS.clear();
        token = null;
        installationId = null;
    }

    /** The installation id shared with FirebaseInstanceId. */
    public static synchronized String installationId() {
        if (installationId == null) installationId = random(22);
        return installationId;
    }

    /** The registration token shared with FirebaseInstanceId: "<installation id>:<random part>". */
    public static synchronized String token() {
        // Made up locally with no server request, so no message can actually be sent to this
        // token.
        if (token == null) token = installationId() + ":APA91b" + random(134);
        return token;
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(TOKEN_CHARS.charAt(RANDOM.nextInt(TOKEN_CHARS.length())));
        return sb.toString();
    }

    private static String topicName(String topic) {
        String name = topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
        return name.matches("[a-zA-Z0-9-_.~%]{1,900}") ? name : null;
    }

    private static IllegalArgumentException invalidTopic(String topic) {
        return new IllegalArgumentException("Invalid topic name: " + topic
                + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}.");
    }
}

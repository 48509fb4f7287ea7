// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging; not served here,
// Firebase is an outside service): a received message; its data is every string extra
// except the reserved ones (google.*, gcm.*, from, message_type, collapse_key).
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(@NonNull Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    @NonNull
    public synchronized Map<String, String> getData() {
        if (data == null) {
            Map<String, String> out = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    out.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(out);
        }
        return data;
    }

    @Nullable
    public String getFrom() {
        return bundle.getString("from");
    }

    @Nullable
    public String getTo() {
        return bundle.getString("google.to");
    }

    @Nullable
    public String getMessageId() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }

    @Nullable
    public String getMessageType() {
        return bundle.getString("message_type");
    }

    @Nullable
    public String getCollapseKey() {
        return bundle.getString("collapse_key");
    }

    public long getSentTime() {
        Object sent = bundle.get("google.sent_time");
        if (sent instanceof Long) return (Long) sent;
        try {
            return sent instanceof String ? Long.parseLong((String) sent) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Builds a message, e.g. for a test that delivers it to a FirebaseMessagingService. */
    public static class Builder {
        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();

        public Builder(@NonNull String to) {
            bundle.putString("google.to", to);
        }

        @NonNull
        public Builder addData(@NonNull String key, @Nullable String value) {
            data.put(key, value);
            return this;
        }

        @NonNull
        public Builder setData(@NonNull Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        @NonNull
        public Builder clearData() {
            data.clear();
            return this;
        }

        @NonNull
        public Builder setMessageId(@NonNull String messageId) {
            bundle.putString("google.message_id", messageId);
            return this;
        }

        @NonNull
        public Builder setMessageType(@Nullable String messageType) {
            bundle.putString("message_type", messageType);
            return this;
        }

        @NonNull
        public Builder setCollapseKey(@Nullable String collapseKey) {
            bundle.putString("collapse_key", collapseKey);
            return this;
        }

        @NonNull
        public RemoteMessage build() {
            Bundle b = new Bundle(bundle);
            for (Map.Entry<String, String> e : data.entrySet()) b.putString(e.getKey(), e.getValue());
            return new RemoteMessage(b);
        }
    }
}

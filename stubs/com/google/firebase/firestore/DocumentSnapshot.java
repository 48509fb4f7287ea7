// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore; not served here, Firebase is an
// outside service): an unchanging copy of one document (or of its absence). toObject maps by bean properties (see
// com.google.firebase.BeanMapper).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.BeanMapper;

import java.util.Map;

/**
 * Holds an unchanging copy of one document, or null data when the document is absent; the real
 * class also carries snapshot metadata, such as cache origin and pending writes, which this stub
 * omits.
 */
public class DocumentSnapshot {
    private final DocumentReference ref;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        this.ref = ref;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    @NonNull
    public String getId() {
        return ref.getId();
    }

    @NonNull
    public DocumentReference getReference() {
        return ref;
    }

    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) BeanMapper.copy(data);
    }

    public boolean contains(@NonNull String field) {
        return data != null && FirebaseFirestore.containsField(data, field);
    }

    @Nullable
    public Object get(@NonNull String field) {
        return data == null ? null : BeanMapper.copy(FirebaseFirestore.field(data, field));
    }

    @Nullable
    public String getString(@NonNull String field) {
        return typed(field, String.class);
    }

    @Nullable
    public Boolean getBoolean(@NonNull String field) {
        return typed(field, Boolean.class);
    }

    @Nullable
    public Long getLong(@NonNull String field) {
        Number n = typed(field, Number.class);
        return n == null ? null : n.longValue();
    }

    @Nullable
    public Double getDouble(@NonNull String field) {
        Number n = typed(field, Number.class);
        return n == null ? null : n.doubleValue();
    }

    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        if (data == null) return null;
        try {
            return (T) BeanMapper.fromPlain(data, valueType);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Could not deserialize object. " + e.getMessage(), e);
        }
    }

    private <T> T typed(String field, Class<T> type) {
        Object v = get(field);
        if (v != null && !type.isInstance(v)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return (T) v;
    }

    @NonNull
    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + ref.getPath() + ", data=" + data + "}";
    }
}

// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore; not served here, Firebase is an
// outside service): a document that a query returned (it always exists).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        super(ref, data);
    }

    @NonNull
    @Override
    public Map<String, Object> getData() {
        return super.getData();
    }

    @NonNull
    @Override
    public <T> T toObject(@NonNull Class<T> valueType) {
        return super.toObject(valueType);
    }
}

// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore; not served here, Firebase is an
// outside service): reads see the current documents; writes are kept and committed together when the
// function returns (FirebaseFirestore.runTransaction).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {

    public interface Function<TResult> {
        @Nullable
        TResult apply(@NonNull Transaction transaction) throws FirebaseFirestoreException;
    }

    private interface Write {
        void apply() throws FirebaseFirestoreException;
    }

    private final List<Write> writes = new ArrayList<>();

    Transaction() {
    }

    @NonNull
    public DocumentSnapshot get(@NonNull DocumentReference documentRef) throws FirebaseFirestoreException {
        // Nothing here checks that reads come before writes, which Firestore enforces by failing
        // the transaction. A read made after set or delete here still sees the document as it was,
        // because the writes only apply at commit.
        return FirebaseFirestore.read(documentRef);
    }

    @NonNull
    public Transaction set(@NonNull DocumentReference documentRef, @NonNull Object data) {
        Map<String, Object> fields = FirebaseFirestore.toData(data);
        writes.add(() -> FirebaseFirestore.DOCUMENTS.put(documentRef.getPath(), fields));
        return this;
    }

    @NonNull
    public Transaction update(@NonNull DocumentReference documentRef, @NonNull Map<String, Object> data) {
        writes.add(() -> FirebaseFirestore.update(documentRef.getPath(), data));
        return this;
    }

    @NonNull
    public Transaction update(@NonNull DocumentReference documentRef, @NonNull String field, Object value, Object... moreFieldsAndValues) {
        return update(documentRef, FirebaseFirestore.fields(field, value, moreFieldsAndValues));
    }

    @NonNull
    public Transaction delete(@NonNull DocumentReference documentRef) {
        writes.add(() -> FirebaseFirestore.DOCUMENTS.remove(documentRef.getPath()));
        return this;
    }

    void commit() throws FirebaseFirestoreException {
        for (Write w : writes) w.apply();
    }
}

package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firestore's DocumentReference: see FirebaseFirestore. */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = firestore.documents.get(path);
        return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
    }

    public Task<Void> set(Map<String, Object> data) {
        firestore.documents.put(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    /** Sets one field of an existing document; a FieldValue.increment adds to the stored number. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = firestore.documents.get(path);
        if (data == null) {
            // The task fails here with an IllegalStateException; the real client fails it with a
            // FirebaseFirestoreException whose code is NOT_FOUND.
            return Tasks.forException(new IllegalStateException("No document to update: " + path));
        }
        if (value instanceof FieldValue) {
            Object stored = data.get(field);
            value = (stored instanceof Number ? ((Number) stored).longValue() : 0L) + ((FieldValue) value).increment;
        }
        data.put(field, value);
        return Tasks.forResult(null);
    }
}

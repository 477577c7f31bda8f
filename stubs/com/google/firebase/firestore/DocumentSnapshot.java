/*
 * Holds only a field map, without the id and field getters of Firestore's snapshot.
 */
package com.google.firebase.firestore;

import com.google.firebase.ModelMapper;

import java.util.Map;

/** Stand-in for Firestore's DocumentSnapshot: see FirebaseFirestore. */
public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ModelMapper.toObject(data, valueType);
    }
}

package com.google.firebase.database;

import com.google.firebase.ModelMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the Firebase realtime database's DataSnapshot: see FirebaseDatabase. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value instanceof Map) {
            return ModelMapper.toObject((Map<String, Object>) value, valueType);
        }
        // A leaf is cast exactly as stored, so asking for Integer when a Long is stored throws
        // here; the real client converts between number types.
        return valueType.cast(value);
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}

package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/** Stand-in for the Firebase realtime database's Query: see FirebaseDatabase. */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private String orderByChild;
    private Object equalTo;
    private int limitToFirst = Integer.MAX_VALUE;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderByChild = orderByChild;
        query.equalTo = equalTo;
        query.limitToFirst = limitToFirst;
        return query;
    }

    /**
     * Children still come back in key order here; the real client sorts them by this child's
     * value, then by key.
     */
    public Query orderByChild(String child) {
        Query query = copy();
        query.orderByChild = child;
        return query;
    }

    /** Keeps the children whose orderByChild child equals the value; they stay in key order. */
    public Query equalTo(String value) {
        Query query = copy();
        query.equalTo = value;
        return query;
    }

    public Query limitToFirst(int limit) {
        Query query = copy();
        query.limitToFirst = limit;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    DatabaseReference ref() {
        return new DatabaseReference(database, path);
    }

    /** The value that this query gives now. */
    Object value() {
        Object value = database.read(path);
        if (!(value instanceof Map) || (orderByChild == null && limitToFirst == Integer.MAX_VALUE)) {
            return value;
        }
        TreeMap<String, Object> result = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((TreeMap<String, Object>) value).entrySet()) {
            if (result.size() == limitToFirst) {
                break;
            }
            Object field = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderByChild) : null;
            if (equalTo == null || Objects.equals(field, equalTo)) {
                result.put(child.getKey(), child.getValue());
            }
        }
        return result.isEmpty() ? null : result;
    }
}

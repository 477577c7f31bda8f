package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase realtime database client, which no registry here serves. It keeps one
 * tree in memory: a node is a TreeMap of its children in key order, a leaf a String, Long, Double
 * or Boolean. Value listeners get the first value of their query and, after each write that
 * changes it, the new one, posted to the main thread as the real client does.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The tree is kept in memory either way. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /**
     * Any key characters are accepted here; the real client rejects paths containing ".", "#",
     * "$", "[" or "]".
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<>()).child(path);
    }

    /** A copy of the value at the path, or null. */
    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /** Sets the value at the path, or removes it when value is null, pruning emptied parents. */
    void write(List<String> path, Object value) {
        write(root, path, 0, copy(value));
        for (Registration registration : registrations) {
            deliver(registration);
        }
    }

    @SuppressWarnings("unchecked")
    private static void write(TreeMap<String, Object> node, List<String> path, int index, Object value) {
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof TreeMap)) {
            if (value == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        write((TreeMap<String, Object>) child, path, index + 1, value);
        if (((TreeMap<String, Object>) child).isEmpty()) {
            node.remove(key);
        }
    }

    /** A deep copy in tree form: maps become TreeMaps without null values. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // A List or custom object is stored here as one leaf, unchanged; the real client turns it
        // into child nodes.
        return value;
    }

    void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener);
        if (once) {
            post(registration, query.value());
        } else {
            registrations.add(registration);
            deliver(registration);
        }
    }

    void removeListener(ValueEventListener listener) {
        // Drops this listener from every query it was added to; the real client removes it only
        // from the query the call is made on.
        registrations.removeIf(registration -> registration.listener == listener);
    }

    private void deliver(Registration registration) {
        Object value = registration.query.value();
        if (!registration.delivered || !Objects.equals(value, registration.last)) {
            registration.delivered = true;
            registration.last = value;
            post(registration, value);
        }
    }

    private static void post(Registration registration, Object value) {
        DataSnapshot snapshot = new DataSnapshot(registration.query.ref(), value);
        new Handler(Looper.getMainLooper()).post(() -> registration.listener.onDataChange(snapshot));
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        boolean delivered;
        Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}

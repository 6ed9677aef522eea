// Stand-in for Firebase's DatabaseReference: a path into FirebaseDatabase's data tree.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final Map<String, Object> root;
    private final List<String> path;

    DatabaseReference(Map<String, Object> root, List<String> path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(root, childPath);
    }

    /** Stores a copy of the value's fields under this node, replacing what was there. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            node = (Map<String, Object>) node.computeIfAbsent(key, k -> new HashMap<String, Object>());
        }
        node.put(path.get(path.size() - 1), fieldsOf(value));
    }

    /**
     * Calls onDataChange at once, before returning, whereas Firebase delivers the snapshot later
     * and asynchronously.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(root);
        for (String key : path) {
            snapshot = snapshot.child(key);
        }
        listener.onDataChange(snapshot);
    }

    private static Object fieldsOf(Object value) {
        Map<String, Object> fields = new HashMap<>();
        try {
            for (Field field : value.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.put(field.getName(), field.get(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return fields;
    }
}

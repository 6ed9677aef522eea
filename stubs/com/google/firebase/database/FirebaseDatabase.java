// Stand-in for the Firebase Realtime Database client, which no registry here serves
// and whose server can't be had: one data tree in memory, shared by the whole app
// for as long as the process lives.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(root, new ArrayList<String>()).child(path);
    }
}

// Stand-in for Cloud Firestore, whose server can't be had here: one in-memory store per process
// holding collections of documents, with the members that the app, its start and its tests call.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** collection name -> document id -> fields */
    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Empties the store. */
    public synchronized void clearPersistence() {
        collections.clear();
    }

    synchronized Map<String, Map<String, Object>> documents(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, name -> new LinkedHashMap<>());
    }
}

// Stand-in for Cloud Firestore's Query: equality filters over one collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final Map<String, Object> equalities;

    Query(FirebaseFirestore firestore, String collectionPath, Map<String, Object> equalities) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalities = equalities;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(equalities);
        filters.put(field, DocumentReference.stored(value));
        return new Query(firestore, collectionPath, filters);
    }

    /** Reads the matching documents now; the listeners run on the main thread, as Firestore's do. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collectionPath).entrySet()) {
                boolean match = true;
                for (Map.Entry<String, Object> filter : equalities.entrySet()) {
                    // A stored 1L never equals a filter of 1.0 here; Firestore's equality compares
                    // numbers by value.
                    match &= document.getValue().containsKey(filter.getKey())
                            && Objects.equals(document.getValue().get(filter.getKey()), filter.getValue());
                }
                if (match) {
                    // Results keep insertion order; Firestore orders them by document id.
                    matches.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(matches));
    }
}

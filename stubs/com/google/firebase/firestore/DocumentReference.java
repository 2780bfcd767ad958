// Stand-in for Cloud Firestore's DocumentReference: writes one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** SetOptions.merge(): the given fields go into the document, which is created if need be. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        synchronized (firestore) {
            Map<String, Object> document = firestore.documents(collectionPath)
                    .computeIfAbsent(id, key -> new LinkedHashMap<>());
            // options is never read; a nested map replaces the stored one whole, where Firestore's
            // merge keeps unnamed inner fields.
            for (Map.Entry<String, Object> field : data.entrySet()) {
                Object value = field.getValue();
                document.put(field.getKey(), value instanceof FieldValue
                        ? ((FieldValue) value).applyTo(document.get(field.getKey()))
                        : stored(value));
            }
        }
        // Complete at once; Firestore's completes on acknowledgment.
        return Tasks.forResult(null);
    }

    /** Firestore keeps whole numbers as Long and other numbers as Double. */
    static Object stored(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }
}

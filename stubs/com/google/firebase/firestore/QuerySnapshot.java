// Stand-in for Cloud Firestore's QuerySnapshot: the documents that a query matched.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }

    public <T> List<T> toObjects(Class<T> clazz) {
        List<T> objects = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            objects.add(document.toObject(clazz));
        }
        return objects;
    }
}

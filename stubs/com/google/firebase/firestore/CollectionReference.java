// Stand-in for Cloud Firestore's CollectionReference: a collection of the in-memory store.
package com.google.firebase.firestore;

import java.util.Collections;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath, Collections.emptyMap());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath, documentPath);
    }
}

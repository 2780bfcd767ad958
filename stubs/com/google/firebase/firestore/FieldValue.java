// Stand-in for Cloud Firestore's FieldValue: serverTimestamp() is stored as the time of the write.
package com.google.firebase.firestore;

public abstract class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue() {
    };

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}

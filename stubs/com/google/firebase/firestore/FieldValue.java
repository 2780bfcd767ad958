// Stand-in for Cloud Firestore's FieldValue: serverTimestamp() is stored as the time of the write,
// increment(n) as the field's stored number plus n.
package com.google.firebase.firestore;

public abstract class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue() {
    };

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    public static FieldValue increment(long n) {
        return new Increment(n);
    }

    static final class Increment extends FieldValue {

        private final long n;

        private Increment(long n) {
            this.n = n;
        }

        Object plus(Object stored) {
            return (stored instanceof Number ? ((Number) stored).longValue() : 0L) + n;
        }
    }
}

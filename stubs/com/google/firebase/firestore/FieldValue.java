// Stand-in for Cloud Firestore's FieldValue: serverTimestamp() is stored as the time of the write,
// increment(n) as the field's stored number plus n.
package com.google.firebase.firestore;

import java.util.Date;

public abstract class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue() {
        @Override
        Object applyTo(Object stored) {
            return new Date();
        }
    };

    /** What the field holds after a write of this value over the stored one. */
    abstract Object applyTo(Object stored);

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    public static FieldValue increment(long n) {
        return new Increment(n);
    }

    private static final class Increment extends FieldValue {

        private final long n;

        private Increment(long n) {
            this.n = n;
        }

        @Override
        Object applyTo(Object stored) {
            // A stored Double is truncated to long; Firestore adds to it as a double.
            return (stored instanceof Number ? ((Number) stored).longValue() : 0L) + n;
        }
    }
}

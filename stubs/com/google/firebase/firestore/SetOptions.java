// Stand-in for Cloud Firestore's SetOptions: merge() is the only option the app writes with.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}

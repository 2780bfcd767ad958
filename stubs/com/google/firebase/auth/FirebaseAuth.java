// Stand-in for Firebase Auth, a sign-in service that can't be had here: signed out until the start
// or a test signs a phone number in.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** What a completed phone verification leaves behind: that number signed in. */
    public void signInWithPhoneNumber(String phoneNumber) {
        // Firebase Auth has no such method; a phone credential signs in there.
        currentUser = new FirebaseUser(phoneNumber);
    }

    public void signOut() {
        currentUser = null;
    }
}

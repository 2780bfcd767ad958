// Stand-in for Firebase Auth's UserInfo: a sign-in provider's profile.
package com.google.firebase.auth;

public interface UserInfo {

    /**
     * Firebase's UserInfo declares more getters; only this one is kept.
     */
    String getPhoneNumber();
}

// Stand-in for Firebase Auth's FirebaseUser: a user signed in with a phone number.
package com.google.firebase.auth;

import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The phone provider's profile. */
    public List<? extends UserInfo> getProviderData() {
        UserInfo phoneProvider = () -> phoneNumber;
        return Collections.singletonList(phoneProvider);
    }
}

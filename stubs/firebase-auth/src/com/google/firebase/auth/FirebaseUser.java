/* STAND-IN, not the real service: the signed-in user of the phone sign-in stand-in (FirebaseAuth). */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

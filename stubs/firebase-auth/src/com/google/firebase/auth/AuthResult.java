/* STAND-IN, not the real service: the result of a sign-in with the phone sign-in stand-in (FirebaseAuth). */
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}

/*
 * STAND-IN, not the real service: a plain replacement for the phone sign-in service (not served
 * by any registry). Signing in succeeds only with the code that PhoneAuthProvider "sent" for the
 * verification id; the signed-in user then carries that phone number.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = PhoneAuthProvider.phoneFor(credential);
        if (phone == null) {
            return Tasks.forException(new FirebaseException("The verification code is invalid"));
        }
        currentUser = new FirebaseUser(phone);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}

/*
 * STAND-IN, not the real service: phone number verification of the phone sign-in stand-in.
 * verifyPhoneNumber makes a random 6-digit code and "sends" it as a text message would arrive:
 * a Log.i line (tag "SMS") naming the number and the code. It then hands a verification id to
 * onCodeSent on the main thread.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private static final SecureRandom random = new SecureRandom();
    /** Verification id to {phone number, code sent}. */
    private static final Map<String, String[]> sent = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+?[0-9]{6,15}")) {
            main.post(new Runnable() {
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException("Invalid phone number: " + phoneNumber));
                }
            });
            return;
        }
        final String id = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (sent) {
            sent.put(id, new String[]{phoneNumber, code});
        }
        Log.i("SMS", "Text message to " + phoneNumber + ": your verification code is " + code);
        main.post(new Runnable() {
            public void run() {
                callbacks.onCodeSent(id, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The phone number the credential's code was sent to, or null when the code does not match. */
    static String phoneFor(PhoneAuthCredential credential) {
        synchronized (sent) {
            String[] entry = sent.get(credential.verificationId);
            return entry != null && entry[1].equals(credential.smsCode) ? entry[0] : null;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}

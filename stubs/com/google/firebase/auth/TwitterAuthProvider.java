package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's TwitterAuthProvider (firebase-auth is not served): makes a
 * credential from a Twitter token and secret.
 */
public class TwitterAuthProvider {

    private TwitterAuthProvider() {
    }

    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential("twitter.com");
    }
}

package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's FacebookAuthProvider (firebase-auth is not served): makes a
 * credential from a Facebook access token.
 */
public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com");
    }
}

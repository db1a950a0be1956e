package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served): a sign-in provider's
 * credential, naming the provider it came from.
 */
public class AuthCredential {

    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}

package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's SessionManager (Twitter Kit is not served). No sign-in can happen
 * here, so it never holds an active session.
 */
public class SessionManager<T> {

    private T activeSession;

    /**
     * The signed-in session, or null when there is none (always, with this stand-in).
     */
    public T getActiveSession() {
        return activeSession;
    }
}

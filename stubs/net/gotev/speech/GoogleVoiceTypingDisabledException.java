package net.gotev.speech;

/**
 * Stand-in for the Android Speech library's exception (the library is not served): voice typing
 * is turned off. Declared by {@link Speech#startListening(SpeechDelegate)} for its callers; this
 * stand-in has no such setting to check, so never throws it.
 */
public class GoogleVoiceTypingDisabledException extends Exception {

    public GoogleVoiceTypingDisabledException() {
        super("Voice typing is disabled");
    }
}

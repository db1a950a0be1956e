package net.gotev.speech;

/**
 * Stand-in for the Android Speech library's exception (the library is not served): the device has
 * no speech recognition service.
 */
public class SpeechRecognitionNotAvailable extends Exception {

    public SpeechRecognitionNotAvailable() {
        super("Speech recognition is not available");
    }
}

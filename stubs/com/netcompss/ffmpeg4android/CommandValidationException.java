package com.netcompss.ffmpeg4android;

/**
 * Stand-in for ffmpeg4android's CommandValidationException: thrown by
 * {@link com.netcompss.loader.LoadJNI#run} for a command that is not an ffmpeg command.
 */
public class CommandValidationException extends Exception {

    public CommandValidationException(String message) {
        super(message);
    }
}

package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ffmpeg4android's LoadJNI (never published; it ran ffmpeg through JNI): runs
 * Debian's ffmpeg binary with the same arguments in the work folder, and writes its log to
 * vk.log there: ffmpeg's output, then a last line "Exit code: N" that
 * {@link GeneralUtils#getReturnCodeFromLog} reads back.
 */
public class LoadJNI {

    /** Debian's ffmpeg (package ffmpeg). */
    public static final String FFMPEG = "/usr/bin/ffmpeg";

    /**
     * Runs the command, whose first word must be "ffmpeg", and waits for it to finish. The context
     * is not needed by the ffmpeg binary.
     *
     * @throws IOException when ffmpeg can't be started or the wait is interrupted
     */
    public void run(String[] command, String workFolder, Context context)
            throws CommandValidationException, IOException {
        if (command == null || command.length < 2 || !"ffmpeg".equals(command[0])) {
            throw new CommandValidationException("Not an ffmpeg command: " + Arrays.toString(command));
        }
        List<String> arguments = new ArrayList<>(Arrays.asList(command));
        arguments.set(0, FFMPEG);
        File folder = new File(workFolder);
        folder.mkdirs();
        File log = new File(folder, GeneralUtils.LOG_NAME);
        Process process = new ProcessBuilder(arguments)
                .directory(folder)
                .redirectErrorStream(true)
                .redirectOutput(log)
                .start();
        process.getOutputStream().close();
        int exitCode;
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("ffmpeg interrupted");
        }
        try (Writer writer = new FileWriter(log, true)) {
            writer.write(GeneralUtils.EXIT_CODE_PREFIX + exitCode + "\n");
        }
    }
}

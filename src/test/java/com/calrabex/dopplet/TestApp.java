package com.calrabex.dopplet;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.calrabex.dopplet.API.ApiClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.DoppletServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of the app in tests: the server stand-in, started once per test JVM with the
 * app's base URLs pointed at it; the signature an installed app has; bounded waits while the
 * app's requests are answered.
 */
public final class TestApp {
    private static DoppletServer server;

    private TestApp() {
    }

    /** Starts the server (once) and gives the app the signing certificate an install has. */
    public static synchronized DoppletServer start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        if (server == null) {
            try {
                File data = Files.createTempDirectory("dopplet-server").toFile();
                server = DoppletServer.start(0, data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ApiClient.BASE_URL_KEY, "http://localhost:" + server.getPort() + "/api/");
            System.setProperty(ApiClient.OTHER_BASE_URL_KEY, "http://localhost:" + server.getPort() + "/");
        }
        return server;
    }

    /** Runs the main looper, also on real time, until the condition holds or ten seconds pass. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}

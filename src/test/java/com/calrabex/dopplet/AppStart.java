/*
 * Drives the app headlessly along its first-start path. It starts the server through TestApp, then
 * resolves the launcher intent from the package manager. Each intent the current screen starts is
 * turned into a running activity by its class name. Each screen is printed as the visible texts of
 * its view tree, and the last one is drawn into a bitmap and written as a PNG. The order of steps
 * matters, because getNextStartedActivity takes the queued intent off the queue, so each screen
 * must have started its successor before it is read.
 */
package com.calrabex.dopplet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the server stand-in, then the app as the launcher starts it
 * (the manifest's Application, then its LAUNCHER activity), following each screen that a first
 * start leads to: the splash, the intro, and, after its button, the login. Prints each screen's
 * texts and saves a picture of the last in target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must come first, so that the server is running and ApiClient's base-URL properties point
        // at it before the application makes its first request.
        TestApp.start();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager answers with the activity that the manifest marks as LAUNCHER for
        // this package, as a launcher would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(launch);
        print(screen);
        // The splash starts its successor asynchronously, so this waits (for at most about ten
        // seconds) and only peeks, leaving the intent queued for the next line to take.
        TestApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        screen = launch(shadowOf(app).getNextStartedActivity());
        print(screen);
        // No wait follows the click; the next line reads the started-activity queue at once, so
        // the intro's button is expected to have queued the login's intent by the time
        // performClick returns.
        screen.findViewById(R.id.btn_intro_start).performClick();
        screen = launch(shadowOf(app).getNextStartedActivity());
        print(screen);
        save(screen, "target/start.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component in the intent, because an implicit intent gives
        // getComponent() null here; the cast is unchecked, so a class that is not an Activity
        // would only fail once it is built.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the whole lifecycle up to a resumed, visible activity, so the views are
        // laid out before they are printed or drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        // Starting from the decor view also takes in window-level views outside the content
        // layout.
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown() is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so a blank input prints its placeholder;
            // Buttons and EditTexts take this branch as TextViews.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append("\n  ").append(shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(Activity screen, String path) throws IOException {
        View root = screen.getWindow().getDecorView();
        // Uses the laid-out size of the decor view; a width or height of zero would make
        // createBitmap throw IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // With the NATIVE graphics mode set on the class, drawing produces real pixels rather than
        // a blank bitmap.
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 is ignored; try-with-resources closes the
            // file even if compress fails.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + path);
    }
}

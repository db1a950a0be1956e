/*
 * Checks that removing the task from either service marks the stored upload as failed; before
 * every test a Realm PostModel with id 77 is written as uploading and not failed. For MyService
 * the test logs an account in, starts the service and calls onTaskRemoved, then waits for the row
 * to fail and for a NOTIFY_FAILED broadcast carrying the post id. For OnClearFromRecentService the
 * failure must already be stored on return, and the test also expects every notification cancelled
 * and the service stopped by itself.
 */
package com.calrabex.dopplet.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.PostModel;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keeping the session: the session service reports the end of the task and fails the uploads
 * still pending; so does the clear-from-recents service, which then clears the notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    /**
     * Source of the shadowed broadcasts and of the notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** An upload in progress, stored as UploadService stores it. */
    @Before
    public void pendingUpload() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        PostModel post = realm.createObject(PostModel.class);
        // Id 77 is the key that failed() and the broadcast check look for.
        post.setId("77");
        post.setFailed(false);
        post.setUploading(true);
        realm.commitTransaction();
        realm.close();
    }

    private static boolean failed() {
        // Throws if the row is missing, so every test depends on the @Before row.
        return Realm.getDefaultInstance().where(PostModel.class).equalTo("id", "77").findFirst().getFailed();
    }

    @Test
    public void removedTaskEndsSessionAndFailsPendingUploads() throws Exception {
        TestApp.signUp("sessnia", "Nia Voss");
        TestApp.logIn("sessnia");
        // Created and started like a real service before the task is removed.
        MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
        service.onTaskRemoved(null);

        // The session service fails the upload asynchronously, hence the wait.
        assertTrue(TestApp.idleUntil(MyServiceTest::failed));
        // Throws NoSuchElementException if no NOTIFY_FAILED broadcast was sent.
        Intent notice = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> UploadService.NOTIFY_FAILED.equals(i.getAction())).findFirst().get();
        assertEquals("77", notice.getStringExtra("postId"));
    }

    @Test
    public void clearedFromRecentsFailsUploadsAndClearsNotifications() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One posted notification, so that the later count of 0 shows that the service cleared it.
        notifications.notify(1, new NotificationCompat.Builder(app).setSmallIcon(R.drawable.ic_upload_video).setContentTitle("Upload").build());
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().startCommand(0, 1).get();
        service.onTaskRemoved(null);

        assertTrue(failed());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

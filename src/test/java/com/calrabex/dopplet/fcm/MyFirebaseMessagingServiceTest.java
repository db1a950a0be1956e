/*
 * Builds a RemoteMessage from alternating key and value strings, hands it to a newly created
 * MyFirebaseMessagingService, and checks what appears in the shadow NotificationManager, in the
 * application's broadcasts and in Pref. receiveAndTap snapshots the posted notifications first and
 * returns the saved intent of the first new one, which is the screen a tap would open. The
 * question tests use real server data made with TestApp and the NotificationActivityTest helpers,
 * while the other types use fixed data pairs. Without ISLOGIN stored, type 8 is the only one of
 * the types tried that posts a notification.
 */
package com.calrabex.dopplet.fcm;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.AddPostActivity2;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.activity.NotificationActivity;
import com.calrabex.dopplet.activity.NotificationActivityTest;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages as the Firebase host hands them in: what each notification_type posts, stores and
 * broadcasts, and the screen a tap on its notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Both fields are per test instance, and the notification shadow is shared by the helpers and
     * assertions of each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Hands the service a message from the app's sender with the data pairs. */
    private static void receive(String... pairs) {
        // Every message carries the same fixed from pair before the test's own pairs are added.
        RemoteMessage.Builder message = new RemoteMessage.Builder("to").addData("from", "1234567890");
        // pairs must come in key and value order with an even count; an odd count makes pairs[i +
        // 1] throw.
        for (int i = 0; i < pairs.length; i += 2) {
            message.addData(pairs[i], pairs[i + 1]);
        }
        // A new service is built and created for each message, so nothing kept on the service
        // object carries over from an earlier message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    /** Hands the service a message, then taps the notification it posted: the screen that opens. */
    private Intent receiveAndTap(String... pairs) {
        // The snapshot is compared with contains, so only notifications that were not already
        // posted count as new.
        List<Notification> before = notifications.getAllNotifications();
        receive(pairs);
        for (Notification n : notifications.getAllNotifications()) {
            if (!before.contains(n)) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        // Reached when the message posted nothing new, as the flag messages do.
        throw new AssertionError("nothing posted");
    }

    /** Whether an alert with this message is showing. */
    private static boolean alertShows(String message) {
        // Only dialogs that are still showing and have a matching tvMessage count; dialogs without
        // that view are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.tvMessage);
            if (d.isShowing() && text != null && text.getText().toString().equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newQuestionNotificationOpensThatQuestionToAnswer() throws Exception {
        GetLoginResponse.ResponseDataBean ben = TestApp.signUp("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("ana", "Ana Lopez");
        NotificationActivityTest.ask(ana, ben, "How do you train?");
        int questionId = NotificationActivityTest.inbox(ben).get(0).getQuestion().getId();
        // Only ben's stored login matters here, so the screens started by the login are dropped
        // before the checks.
        shadowOf(TestApp.logIn("ben")).clearNextStartedActivities();

        receive("notification_type", "0", "description", "ana asked you a question", "question_id", "" + questionId);
        // A question notification is posted under the question id as its notification id.
        Notification shown = notifications.getNotification(questionId);
        assertEquals("ana asked you a question", shadowOf(shown).getContentText());
        assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle());
        assertEquals("dopplet_01", shown.getChannelId());
        // The post uses the dopplet_01 channel, and that channel is the first one registered.
        assertEquals("dopplet_01", notifications.getNotificationChannels().get(0).getId());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.my.app.onMessageReceived".equals(i.getAction())));
        // Receiving the question also sets notification_flag.
        assertTrue(Pref.getValueboolean(app, "notification_flag", false));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        // The inbox opened from the tap moves straight on to the answer screen for that question,
        // passing the id as a string.
        assertTrue(TestApp.idleUntil(() -> shadowOf(inbox).peekNextStartedActivity() != null));
        Intent answer = shadowOf(inbox).getNextStartedActivity();
        assertEquals(AddPostActivity2.class.getName(), answer.getComponent().getClassName());
        assertEquals("" + questionId, answer.getStringExtra("SelectedQueID"));
        // Opening it clears asked_notify for the question on the server.
        assertFalse(NotificationActivityTest.inbox(ben).get(0).getQuestion().isAsked_notify());
    }

    @Test
    public void notificationOfAQuestionDeletedSinceSaysSo() throws Exception {
        GetLoginResponse.ResponseDataBean cleo = TestApp.signUp("cleo", "Cleo Hart");
        GetLoginResponse.ResponseDataBean dan = TestApp.signUp("dan", "Dan Wu");
        NotificationActivityTest.ask(dan, cleo, "Why?");
        int questionId = NotificationActivityTest.inbox(cleo).get(0).getQuestion().getId();
        shadowOf(TestApp.logIn("cleo")).clearNextStartedActivities();
        Intent tap = receiveAndTap("notification_type", "0", "description", "dan asked you a question", "question_id", "" + questionId);
        // The question is deleted after the notification was posted but before it is opened.
        ApiClient.getClient().delete_question(cleo.getAuth_token(), null, "" + questionId, true).execute();

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertTrue(TestApp.idleUntil(() -> alertShows("This question has been deleted by Influencer.")));
        // The inbox shows the deletion alert and starts no answer screen.
        assertNull(shadowOf(inbox).peekNextStartedActivity());
    }

    @Test
    public void answerFollowerAndAnswerTabNotificationsOpenTheirScreens() {
        // The logged-in state is only the Pref flag here; no server account is involved.
        Pref.setValueboolean(app, PrefKey.ISLOGIN, true);
        receive("notification_type", "1", "description", "ana answered your question", "id", "7", "post_id", "12",
                "file_url", "//host/files/a.mp4", "local_file_url", "", "local_thumbnail", "", "question", "How do you train?",
                "external_link", "", "username", "ana", "user_id", "3", "question_id", "7");
        // The answer notification is posted under post_id 12, and its tap carries a PostModel
        // built from the data pairs.
        Intent answer = shadowOf(notifications.getNotification(12).contentIntent).getSavedIntent();
        assertEquals(AnswerVideoActivity.class.getName(), answer.getComponent().getClassName());
        PostModel post = answer.getParcelableExtra("postList");
        assertEquals("12", post.getId());
        assertEquals("How do you train?", post.getQuestion().getQuestion());

        Intent profile = receiveAndTap("notification_type", "3", "description", "ana follows you", "user_id", "3",
                "user_name", "ana", "is_public", "true");
        // A public follower (type 3) opens Home for that user_id and sets isProfileView to false.
        assertEquals(HomeActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("user_id"));
        assertFalse(Pref.getValueboolean(app, "isProfileView", true));

        // A private one (type 5) opens a screen with no user_id extra and sets isProfileView to
        // true.
        assertFalse(receiveAndTap("notification_type", "5", "description", "dan joined", "follower_id", "4",
                "user_name", "dan", "is_public", "false").hasExtra("user_id"));
        assertTrue(Pref.getValueboolean(app, "isProfileView", false));

        // Type 2 opens a screen with selectedtab 2; the default of 0 would show a missing extra.
        assertEquals(2, receiveAndTap("notification_type", "2", "description", "New questions").getIntExtra("selectedtab", 0));
    }

    @Test
    public void flagMessagesStoreAndBroadcastWithoutNotifying() {
        Pref.setValueboolean(app, PrefKey.ISLOGIN, true);
        // The broadcast checks below read by position, so they depend on the order of these four
        // receive calls.
        receive("notification_type", "9", "description", "You can answer again");
        receive("notification_type", "10", "description", "Bio uploaded");
        receive("notification_type", "7", "description", "You can watch again");
        receive("notification_type", "6", "description", "List ready");
        assertTrue(Pref.getValueboolean(app, "can_create", false));
        assertEquals("1", Pref.getValue(app, "bio_upload", "0"));
        assertTrue(Pref.getValueboolean(app, "can_view", false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("canCreateMessageReceived", sent.get(0).getAction());
        assertEquals("bioUploadMessageReceived", sent.get(1).getAction());
        assertEquals("ProfileList_ProcessDone", sent.get(2).getAction());
        // None of the four flag messages posted a notification.
        assertEquals(0, notifications.size());
    }

    @Test
    public void loggedOutOnlyTheAppNotificationIsPostedAndAMessageWithoutTypeIsIgnored() {
        // ISLOGIN is never set in this test; a message without a type, a question and a type 2 all
        // post nothing.
        receive("description", "no type");
        receive("notification_type", "0", "description", "ana asked you a question", "question_id", "5");
        receive("notification_type", "2", "description", "New questions");
        assertEquals(0, notifications.size());
        // Type 8 still posts while logged out, and its tap opens Home.
        Intent home = receiveAndTap("notification_type", "8", "description", "Come back to the app");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}

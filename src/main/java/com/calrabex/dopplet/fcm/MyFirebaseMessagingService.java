/*
 * Turns each Firebase data message into app actions picked by its "notification_type" field.
 * onMessageReceived copies the data map into a JSONObject, requires the type field, and hands the
 * JSON text to sendNotification, which parses it again and runs the branch for that type. A branch
 * may send an in-app broadcast, update Pref values, tell the server through Pref.notifyFlagAPI,
 * and build a PendingIntent for the screen to open. notificationBuilder and
 * notificationBuilderWithID then post the notification. The first uses a random id; the second
 * uses the question or post id, so a repeat push for the same item replaces its notification.
 */
package com.calrabex.dopplet.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.activity.NotificationActivity;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String actionCode = "MyFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogM.v("from: " + remoteMessage.getFrom().toString());
        LogM.v("data: " + remoteMessage.getData().toString());

        try {
            // Each data entry becomes a string field of the JSON object, so every value arrives as
            // text, numbers and booleans included.
            Map<String,String> map=remoteMessage.getData();
            JSONObject jObj=new JSONObject(map);

            LogM.v("JSON_OBJECT:"+jObj.toString());

            // Throws (and skips the notification) when the type is missing
            String notificationType =jObj.getString("notification_type");
            // The object is passed on as JSON text and parsed again inside sendNotification.
            sendNotification(jObj+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each type has its own if; because the test is string equality, at most one branch runs, and
     * an unknown type does nothing. A missing field or a bad number throws and stops the branch at
     * that point. The catch at the end absorbs it, and any broadcasts or Pref writes already done
     * stay in place.
     */
    private void sendNotification(String messageBody) {

        try {
            JSONObject jObj = new JSONObject(messageBody);
            LogM.e("JSON_OBJECT:","--"+jObj.toString());

            String notificationType =jObj.getString("notification_type");
            String message =jObj.getString("description");
            if (notificationType.equals("0")) {
                // Any receiver registered for this action gets the description before the
                // notification is built, whether or not the user is logged in.
                Intent intent = new Intent();
                intent.putExtra("extra", message);
                intent.setAction("com.my.app.onMessageReceived");
                sendBroadcast(intent);
                Pref.setValueboolean(MyFirebaseMessagingService.this, "notification_flag", true);
                try {
                    Pref.notifyFlagAPI(MyFirebaseMessagingService.this, Pref.getValue(MyFirebaseMessagingService.this, "user_id", "0"));
                }   catch (Exception e){
                    e.printStackTrace();
                }
                // Tapping the notification opens NotificationActivity with the question id. If
                // "question_id" is missing, getString throws here, after the broadcast and the
                // flag write, so no notification is shown and the counter is not updated.
                Intent notificationIntent = new Intent(this, NotificationActivity.class);
                notificationIntent.putExtra("questionId", jObj.getString("question_id"));


                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code is a random number from 0 to 499. FLAG_ONE_SHOT lets the
                // PendingIntent be used only once.
                PendingIntent intent1 = PendingIntent.getActivity(MyFirebaseMessagingService.this, new Random().nextInt(500), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                // The notification is shown only when the ISLOGIN preference is true. The
                // broadcast, the server call and the counter update happen either way.
                if (Pref.getValueboolean(MyFirebaseMessagingService.this, PrefKey.ISLOGIN,false)) {
                    notificationBuilderWithID(jObj.getString("question_id"), message, intent1);
                }

                // The counter is updated only after every earlier step has succeeded.
                Pref.setCounter(this);
            }

            if (notificationType.equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("extra", message);
                intent.putExtra("notify", "1");
                intent.setAction("com.my.app.onMessageReceived");
                sendBroadcast(intent);
                try {
                    Pref.notifyFlagAPI(MyFirebaseMessagingService.this, Pref.getValue(MyFirebaseMessagingService.this, "user_id", "0"));
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Builds the post from the push fields so AnswerVideoActivity can play it without
                // a fetch. Like and favourite states always start as "false".
                PostModel postModel = new PostModel();
                postModel.setId(jObj.getString("post_id"));
                // A non-numeric "id" throws NumberFormatException, and the branch ends without a
                // notification.
                postModel.setNotification_id(Integer.parseInt(jObj.getString("id")));
                postModel.setFile_url(jObj.getString("file_url"));
                postModel.setLocal_file_url(jObj.getString("local_file_url"));
                // The fallback is evaluated first, so "local_thumbnail" is required even when
                // "thumbnail" is present. For example, {"thumbnail":"a.jpg"} alone throws, while
                // {"local_thumbnail":"b.jpg"} gives thumbnail "b.jpg".
                postModel.setThumbnail(jObj.optString("thumbnail", jObj.getString("local_thumbnail")));
                postModel.setLocal_thumbnail(jObj.getString("local_thumbnail"));
                postModel.setIs_favourite("false");
                postModel.setIs_like("false");

                QuestionModel originalQuestionModel = new QuestionModel();
                originalQuestionModel.setQuestion(jObj.getString("question"));
                originalQuestionModel.setExternal_link(jObj.getString("external_link"));
                originalQuestionModel.setFull_name(jObj.getString("username"));
                originalQuestionModel.setAsk_to_id(jObj.getString("user_id"));
                originalQuestionModel.setId(jObj.getString("question_id"));
                postModel.setQuestion(originalQuestionModel);

                Intent notificationIntent = new Intent(this, AnswerVideoActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The post is passed as a single extra at position 0, with actionCode
                // "notification", so the screen can tell it was opened from a push.
                notificationIntent.putExtra("postList",postModel);
                notificationIntent.putExtra("post_position",0);
                notificationIntent.putExtra("actionCode","notification");
                PendingIntent intent1 = PendingIntent.getActivity(MyFirebaseMessagingService.this, new Random().nextInt(500), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                if (Pref.getValueboolean(MyFirebaseMessagingService.this, PrefKey.ISLOGIN,false)) {
                    // The notification id is the parsed post_id, so a later push for the same post
                    // replaces this notification.
                    notificationBuilderWithID(jObj.getString("post_id"), message, intent1);
                }
            }

            if (notificationType.equals("2")) {
                // Opens HomeActivity on tab 2.
                Intent notificationIntent = new Intent(this, HomeActivity.class).putExtra("selectedtab", 2);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent intent = PendingIntent.getActivity(MyFirebaseMessagingService.this, new Random().nextInt(500),
                        notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                if (Pref.getValueboolean(MyFirebaseMessagingService.this, PrefKey.ISLOGIN,false)) {
                    notificationBuilder(message, intent);
                }
            }

            // Types 3 and 5 behave the same way, except that type 5 reads the profile id from
            // "follower_id" instead of "user_id".
            if (notificationType.equals("3")) {

                String userId=jObj.getString("user_id");
                String userName=jObj.getString("user_name");
                Intent notificationIntent;
                // JSONObject.getBoolean also accepts the strings "true" and "false", ignoring
                // case, so the string value "true" from the data map counts as public.
                if(jObj.getBoolean("is_public"))
                {
                    // For a public profile, "isProfileView" is set to false and tab 1 opens with
                    // that user's id and name. For a private profile it is set to true and
                    // HomeActivity opens with no extras.
                    Pref.setValueboolean(MyFirebaseMessagingService.this,"isProfileView",false);
                    notificationIntent = new Intent(this, HomeActivity.class).putExtra("selectedtab", 1)
                            .putExtra("user_id",userId).putExtra("user_name",userName);
                }
                else
                {
                    Pref.setValueboolean(MyFirebaseMessagingService.this,"isProfileView",true);
                    notificationIntent=new Intent(this,HomeActivity.class);
                }

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent intent = PendingIntent.getActivity(MyFirebaseMessagingService.this, new Random().nextInt(500),
                        notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                if (Pref.getValueboolean(MyFirebaseMessagingService.this, PrefKey.ISLOGIN,false)) {
                    notificationBuilder(message, intent);
                }
            }

            if (notificationType.equals("4")) {
            }

            if (notificationType.equals("5")) {

                String userId=jObj.getString("follower_id");
                String userName=jObj.getString("user_name");

                Intent notificationIntent;
                if(jObj.getBoolean("is_public"))
                {
                    Pref.setValueboolean(MyFirebaseMessagingService.this,"isProfileView",false);
                    notificationIntent = new Intent(this, HomeActivity.class).putExtra("selectedtab", 1)
                            .putExtra("user_id",userId).putExtra("user_name",userName);
                }
                else
                {
                    Pref.setValueboolean(MyFirebaseMessagingService.this,"isProfileView",true);
                    notificationIntent=new Intent(this,HomeActivity.class);
                }

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent intent = PendingIntent.getActivity(MyFirebaseMessagingService.this, new Random().nextInt(500),
                        notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                if (Pref.getValueboolean(MyFirebaseMessagingService.this, PrefKey.ISLOGIN,false)) {
                    notificationBuilder(message, intent);
                }
            }

            // Type 6 only forwards the whole JSON text to "ProfileList_ProcessDone" receivers; it
            // posts no notification.
            if (notificationType.equals("6")) {
                Intent intent = new Intent();
                intent.putExtra("extra", jObj.toString());
                intent.setAction("ProfileList_ProcessDone");
                sendBroadcast(intent);
            }
            // Type 7 only sets the "can_view" preference.
            if(notificationType.equals("7")){
                Pref.setValueboolean(MyFirebaseMessagingService.this, "can_view", true);
            }

            // Unlike the other notification branches, type 8 posts without checking the ISLOGIN
            // preference.
            if (notificationType.equals("8")) {
                Intent notificationIntent = new Intent(this, HomeActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent intent = PendingIntent.getActivity(MyFirebaseMessagingService.this, new Random().nextInt(500),
                        notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                notificationBuilder(message, intent);
            }

            // Type 9 sets "can_create" before it broadcasts, so a receiver that reads the
            // preference sees the new value.
            if(notificationType.equals("9")){
                Pref.setValueboolean(MyFirebaseMessagingService.this, "can_create", true);

                Intent intent = new Intent();
                intent.putExtra("extra", message);
                intent.setAction("canCreateMessageReceived");
                sendBroadcast(intent);
            }

            // Type 10 stores "bio_upload" as "1" and broadcasts the full JSON text.
            if(notificationType.equals("10")){
                Pref.setValue(MyFirebaseMessagingService.this, "bio_upload", "1");

                Intent intent = new Intent();
                intent.putExtra("extra", jObj.toString());
                intent.setAction("bioUploadMessageReceived");
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a notification under a random id from 0 to 499, so separate pushes usually stack
     * instead of replacing each other. On Android O and later it goes through the "dopplet_01"
     * channel; older versions use NotificationCompat.
     */
    private void notificationBuilder(String message, PendingIntent intent) {

        String channelId = "dopplet_01";
        String title = getString(R.string.app_name);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // An android.resource URI points to the app's raw "notification" sound, so the sound comes
        // from the APK rather than from system settings.
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            // Creating a channel whose id already exists leaves its importance and sound as they
            // were first set, so repeated calls here do not reset the channel.
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, null);
            manager.createNotificationChannel(mChannel);

            // The channel is silent; the custom sound is played directly instead
            try {
                // Any failure to load or play the sound is caught, so the notification is still
                // posted.
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound );
                r.play();

            }catch (Exception e){
                e.printStackTrace();
            }
            Notification notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setSound(null)
                    .build();

            manager.notify(new Random().nextInt(500), notification);
        } else {

            // Before Android O there is no channel, so the custom sound is attached to the
            // notification itself. BigTextStyle lets a long description show in full when
            // expanded.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setSound(alarmSound);
            notificationBuilder.setContentIntent(intent);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            manager.notify(new Random().nextInt(500), notificationBuilder.build());
        }

    }

    /**
     * Same as notificationBuilder, except that the notification id is the parsed item id. For
     * example, two pushes with question_id "42" both post under id 42, and the second replaces the
     * first.
     */
    private void notificationBuilderWithID(String id, String message, PendingIntent intent) {

        String channelId = "dopplet_01";
        String title = getString(R.string.app_name);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, null);
            manager.createNotificationChannel(mChannel);

            // The channel is silent; the custom sound is played directly instead
            try {
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound );
                r.play();
            }catch (Exception e){
                e.printStackTrace();
            }
            Notification notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setSound(null)
                    .build();

            // A non-numeric id throws NumberFormatException after the sound has already played.
            // sendNotification's catch absorbs it, and nothing is posted.
            manager.notify(Integer.parseInt(id), notification);
        } else {

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setSound(alarmSound);
            notificationBuilder.setContentIntent(intent);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            manager.notify(Integer.parseInt(id), notificationBuilder.build());
        }

    }


}

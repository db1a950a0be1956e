/*
 * Uploads a recorded video answer, with an optional thumbnail, in the background, and keeps a
 * local placeholder post, a notification and listening screens in step with it. onHandleIntent
 * copies the intent's extras into fields, writes a placeholder question and post to Realm under a
 * post id, posts a notification with that same id and then runs uploadVideo or uploadEditVideo.
 * Those methods stream the file through ProgressRequestBody, whose callbacks update the
 * notification and the stored progress, then block on a latch until the Retrofit callback reports
 * the result. The send*Intent helpers write the post's state to Realm and broadcast it, and a
 * connectivity receiver marks the post failed when the network drops.
 */
package com.calrabex.dopplet.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.ProgressRequestBody;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.ProfileListFragment;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.responseModel.GetPostUploadResponse;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.StringUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadService extends IntentService {
    /**
     * Codes returned by getConnectivityStatus, which getConnectivityStatusString compares against.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
    /**
     * Broadcast actions sent by the helpers below. Each carries the post id as a string extra:
     * under "id" for NOTIFY_ADDPOST and under "postId" for the others.
     */
    public static String NOTIFY_FAILED = "failed";
    public static String NOTIFY_ADDPOST = "add_post";
    public static String NOTIFY_UPDATE_PROCESS = "update_process";
    public static String NOTIFY_COMPLETED = "completed";

    /**
     * Filled from the extras at the start of each onHandleIntent call, then read by the upload
     * methods and their callbacks, so an intent's values stay in place until its upload returns.
     */
    private String path;
    private String question;
    private String CategoryId;
    private String SampleHashTag;
    private String link;
    private String thumbimage = "";
    private String suggestedQue;
    /**
     * Selects the upload path in onHandleIntent: "Edit" runs uploadEditVideo, any other non-null
     * value runs uploadVideo, and null uploads nothing. It is also stored as the placeholder
     * post's file name.
     */
    private String status = "";
    private Boolean isNewVideoSelect;
    Realm realm;
    private boolean is_locked;
    /**
     * Last percentage broadcast to the list. It is reset to 0 for each intent so that a new
     * upload's throttle starts fresh.
     */
    private int oldPercentage = 0;
    private int questionId;
    private Context context;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Static, but each new upload rereads it from the INDEX_POST preference, so the preference
     * holds the value that counts.
     */
    static int postIndex = -1;
    /**
     * Id of the post being handled. It serves as the Realm placeholder's id, the notification id
     * and the id in every broadcast, and the progress callbacks and the network receiver read it,
     * so it always refers to the latest intent.
     */
    int postId;
    MultipartBody.Part thumbnailPart = null;


    public UploadService() {
        super("upload Service");
        LogM.e("service", "UploadService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        LogM.e("service", "onStart");
        //register receiver for network connectivity
        registerInternetCheckReceiver();
    }

    @Override
    public void onDestroy() {
        LogM.e("service", "onDestroy");
        // Removes the receiver registered in onStart. An IntentService stops after its queue of
        // intents is empty.
        unregisterReceiver(internetReceiver);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogM.e("service", "onTaskRemoved");

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        LogM.e("service", "onStartCommand");

        // Keeps the default handling, which passes the intent on to onStart.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogM.e("service", "onHandleIntent");
        // An edit or retry reuses the existing post id, sent as a string. A new upload takes a
        // fresh negative id from the INDEX_POST preference: with nothing stored, the first post
        // gets -1 and the preference becomes -2, the next post gets -2, and so on, so local ids
        // don't repeat.
        if (intent.hasExtra("edit_or_retry")) {
            postId = Integer.parseInt(intent.getStringExtra("edit_or_retry"));
        } else {
            postIndex = Integer.parseInt(Pref.getValue(context, "INDEX_POST", "-1"));
            postId = postIndex;
            postIndex--;
            Pref.setValue(context, "INDEX_POST", "" + postIndex);
        }
        oldPercentage = 0;
        path = intent.getStringExtra("path");
        question = intent.getStringExtra("question");
        questionId = intent.getIntExtra("questionId", 0);
        CategoryId = intent.getStringExtra("CategoryId");
        SampleHashTag = intent.getStringExtra("SampleHashTag");
        link = intent.getStringExtra("link");
        suggestedQue = intent.getStringExtra("suggestedQue");
        status = intent.getStringExtra("status");
        is_locked = intent.getBooleanExtra("is_locked", false);
        isNewVideoSelect = intent.getBooleanExtra("isNewVideoSelect", false);
        thumbimage = intent.getStringExtra("thumbimage");
        // Writes the placeholder question and post in one transaction so the list can show the
        // upload at once, marked uploading, not failed and at progress 0. The hashtag list and the
        // suggested question list each hold the single value passed in.
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        QuestionModel temp_question = realm.createObject(QuestionModel.class);
        temp_question.setQuestion(question);
        temp_question.setId("" + questionId);
        // A null or empty category leaves the field unset.
        if (CategoryId != null && !CategoryId.equals("")) {
            temp_question.setCategory_id(CategoryId);
        }
        RealmList<String> realmListHashTag = new RealmList<>();
        realmListHashTag.add(SampleHashTag);
        RealmList<String> suggestlist = new RealmList<>();
        suggestlist.add(suggestedQue);
        temp_question.setHashtag(realmListHashTag);
        temp_question.setSuggested_questions(suggestlist);
        temp_question.setExternal_link(link);

        PostModel temp_post = realm.createObject(PostModel.class);
        temp_post.setId("" + postId);
        temp_post.setQuestion(temp_question);
        temp_post.setIs_locked("" + is_locked);
        temp_post.setProgress(0);
        temp_post.setFailed(false);
        temp_post.setUploading(true);
        temp_post.setLocal_file_url(path);
        temp_post.setThumbnail(thumbimage);
        temp_post.setFile_name(status);
        realm.commitTransaction();
        realm.close();
        // On Android O and later the notification needs a channel, and startForeground keeps the
        // service in the foreground during the upload. Older versions only post the notification.
        // In both cases postId is the notification id, so later updates replace this notification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This compat builder is reused for every later progress and result update. Ongoing keeps
        // the notification from being swiped away until a result arrives.
        notificationBuilder = new NotificationCompat
                .Builder(this)
                .setSmallIcon(R.drawable.ic_upload_video)
                .setContentTitle("Upload")
                .setContentText("Uploading File")
                .setOngoing(true);
        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String NOTIFICATION_CHANNEL_ID = "dopplet_01";
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

            // A null sound keeps the high-importance channel silent.
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_icon)   // required
                    .setContentTitle("Upload")
                    .setContentText("Uploading File")
                    .build();
            startForeground(postId, notification);
        } else {
            notification = notificationBuilder.build();
        }
        notificationManager.notify(postId, notification);
        // Sent only after the placeholder is committed, so the id it carries already exists in
        // Realm.
        sendAddPostIntent(postId);
        //Upload selected video
        try {
            if (status != null) {
                if (status.equals("Edit")) {
                    uploadEditVideo();
                } else {
                    uploadVideo();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogM.e("service", "onCreate");
        // The application context is used for preferences and for the O-and-later notification.
        // onCreate runs before any intent is handled.
        context = getApplicationContext();
    }

    /**
     * Uploads the video as the "avatar" part, adding a "thumbnail" part when a thumbnail path is
     * set, and blocks until the server answers or the call fails.
     */
    @SuppressWarnings("unchecked")
    public void uploadVideo() throws IOException {
        String auth_token = Pref.getValue(context, "auth_token", "");
        File file = new File(path);
        LogM.e("path", "=>" + path + "--" + thumbimage);
        // create RequestBody instance from file
        ProgressRequestBody requestFile =
                new ProgressRequestBody(file, new ProgressRequestBody.UploadCallbacks() {
                    // Bytes reported at the last notification update. A value of 0 means none yet,
                    // so the first callback always updates.
                    public long oldUplod = 0;

                    @Override
                    public void onProgressUpdate(int percentage) {

                        // Throttles list updates to steps of more than 3 points. After 10 was
                        // sent, 11 to 13 are dropped and 14 is sent. oldPercentage is reset for
                        // each upload in onHandleIntent.
                        if (oldPercentage + 3 < percentage) {
                            // Throttles list updates to steps of more than 3 points; after 10 is
                            // sent, 11 to 13 are dropped and 14 is sent.
                            sendProgressIntent("" + postId, percentage);
                            oldPercentage = percentage;
                        }
                    }

                    @Override
                    public void onProgressByte(long uploadedBytes, long totalSize) {

                        // Limits notification updates to one per 200000 bytes sent. With the last
                        // update at 50000, a callback at 250000 is skipped, while one at 250001
                        // updates and becomes the new mark.
                        if (oldUplod == 0) {
                            updateNotificationProgress(uploadedBytes, totalSize);
                            oldUplod = uploadedBytes;
                        } else {
                            if (uploadedBytes - oldUplod > 200000) {
                                updateNotificationProgress(uploadedBytes, totalSize);
                                oldUplod = uploadedBytes;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        //Show following notification for edit and upload while uploading video
                        notificationBuilder.setProgress(100, 0, false);
                        notificationBuilder.setContentText("Uploading .....");
                        notificationBuilder.setOngoing(true);
                        notificationManager.notify(postId, notificationBuilder.build());

                        // The whole body has been written but the server's reply is still pending.
                        // The notification stays ongoing, and the stored progress is set to 100.
                        sendUploadingIntent();
                    }

                    @Override
                    public void onError() {

                    }
                });
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(body);
        // A thumbnail is sent only when StringUtils.isEmpty rejects the path. Its part is also
        // kept in the thumbnailPart field.
        if (!StringUtils.isEmpty(thumbimage)) {
            File thumbnailFile = new File(thumbimage);
            RequestBody thumbnailRequest =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"), thumbnailFile);
            thumbnailPart = MultipartBody.Part.createFormData("thumbnail", thumbnailFile.getName(), thumbnailRequest);
            parts.add(thumbnailPart);
        }

        Call<GetPostUploadResponse> result;
        // A nonzero questionId posts the video as an answer to that question through editanswer.
        // Otherwise uploadvideowithnewquestion sends the question's text fields along with the
        // video.
        if (questionId != 0) {
            result = ApiClient.getClient().editanswer(parts, auth_token, String.valueOf(questionId), question, CategoryId, SampleHashTag, link, suggestedQue, is_locked + "");
        } else {
            result = ApiClient.getClient().uploadvideowithnewquestion(parts, auth_token, question, CategoryId, SampleHashTag, link, suggestedQue, is_locked + "");
        }
        // enqueue runs the call asynchronously and delivers its callbacks on the main thread, so
        // the latch lets this worker thread wait for them. Every branch of both callbacks counts
        // it down; otherwise awaitResult would never return.
        final CountDownLatch latch = new CountDownLatch(1);
        result.enqueue(new Callback<GetPostUploadResponse>() {
            @Override
            public void onResponse(Call<GetPostUploadResponse> call, Response<GetPostUploadResponse> response) {
                if (response.isSuccessful()) {
                    GetPostUploadResponse data = response.body();
                    // An HTTP success still fails unless the body's rstatus is 1. On success the
                    // notification is finished and can be dismissed, "RefreshList" is broadcast,
                    // and the server's PostModel is sent on while the placeholder is deleted.
                    if (data.getRstatus() == 1) {
                        notificationBuilder.setProgress(100, 100, false);
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setContentText("Uploading successfull");
                        notificationManager.notify(postId, notificationBuilder.build());
                        LogM.e("hi------------", "-----------------Uploaded=======");
                        sendBroadcast(new Intent("RefreshList"));
                        sendCompletedIntent(data.getData());
                    } else {
                        notificationBuilder.setProgress(0, 0, false);
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setContentText("Uploading Issue try again");
                        notificationManager.notify(postId, notificationBuilder.build());
                        sendFailedIntent("" + postId);
                    }
                } else {
                    // A non-2xx reply ends like a refused upload. The notification becomes
                    // dismissible with a retry message, and the post is marked failed.
                    notificationBuilder.setProgress(0, 0, false);
                    notificationBuilder.setOngoing(false);
                    notificationBuilder.setContentText("Uploading Issue try again");
                    notificationManager.notify(postId, notificationBuilder.build());
                    sendFailedIntent("" + postId);
                }
                latch.countDown();
            }

            @Override
            public void onFailure(Call<GetPostUploadResponse> call, Throwable t) {
                // Network and conversion errors end the same way as a refused upload.
                LogM.e("errrrrrr", "--" + t.toString());
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setOngoing(false);
                notificationBuilder.setContentText("Uploading Issue try again");
                notificationManager.notify(postId, notificationBuilder.build());
                sendFailedIntent("" + postId);
                latch.countDown();
            }
        });
        awaitResult(latch);
    }

    /**
     * Waits until the upload's result callback has run, so the service stays in the foreground
     * for the whole upload. The callbacks run on the main thread, so a wait there would never end.
     */
    static void awaitResult(CountDownLatch done) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                done.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than clearing it, then returns without
                // waiting for the result.
                Thread.currentThread().interrupt();
            }
        }
    }

    //Show notification while edit and upload the video
    @SuppressWarnings("unchecked")
    public void uploadEditVideo() throws IOException {
        // Edits the answer for questionId. With a new video selected, the file and the optional
        // thumbnail go through editanswer. Otherwise editanswerwithoutvideo sends only the text
        // fields, the parts list goes unused and no progress callbacks fire, because the file body
        // is never written.
        String auth_token = Pref.getValue(context, "auth_token", "");
        File file = new File(path);
        LogM.e("path", "=>" + path + "--" + thumbimage);
        // create RequestBody instance from file
        ProgressRequestBody requestFile =
                new ProgressRequestBody(file, new ProgressRequestBody.UploadCallbacks() {
                    public long oldUplod = 0;

                    @Override
                    public void onProgressUpdate(int percentage) {

                        // Same 3-point throttle as uploadVideo, except that 100 is always sent,
                        // even when it is within 3 points of the last value, as after 98.
                        if (oldPercentage + 3 < percentage) {
                            sendProgressIntent("" + postId, percentage);
                            oldPercentage = percentage;
                        } else if (percentage == 100) {
                            sendProgressIntent("" + postId, percentage);
                        }
                    }

                    @Override
                    public void onProgressByte(long uploadedBytes, long totalSize) {

                        if (oldUplod == 0) {
                            updateNotificationProgress(uploadedBytes, totalSize);
                            oldUplod = uploadedBytes;
                        } else {
                            // Edit uploads update the notification every 150000 bytes rather than
                            // every 200000.
                            if (uploadedBytes - oldUplod > 150000) {
                                updateNotificationProgress(uploadedBytes, totalSize);
                                oldUplod = uploadedBytes;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike uploadVideo, this shows the bar full while the server's reply is
                        // pending.
                        notificationBuilder.setProgress(100, 100, false);
                        notificationBuilder.setOngoing(true);
                        notificationBuilder.setContentText("Uploading .....");
                        notificationManager.notify(postId, notificationBuilder.build());

                        sendUploadingIntent();
                    }

                    @Override
                    public void onError() {

                    }
                });
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = null;
        if (isNewVideoSelect) {
            body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(body);
        if (!StringUtils.isEmpty(thumbimage)) {
            File thumbnailFile = new File(thumbimage);
            RequestBody thumbnailRequest =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"), thumbnailFile);
            thumbnailPart = MultipartBody.Part.createFormData("thumbnail", thumbnailFile.getName(), thumbnailRequest);
            parts.add(thumbnailPart);
        }

        Call<GetPostUploadResponse> result;
        if (isNewVideoSelect) {
            result = ApiClient.getClient().editanswer(parts, auth_token, String.valueOf(questionId), question, CategoryId, SampleHashTag, link, suggestedQue, is_locked + "");
        } else {
            result = ApiClient.getClient().editanswerwithoutvideo(auth_token, String.valueOf(questionId), question, CategoryId, SampleHashTag, link, suggestedQue, is_locked + "");
        }

        final CountDownLatch latch = new CountDownLatch(1);
        result.enqueue(new Callback<GetPostUploadResponse>() {
            @Override
            public void onResponse(Call<GetPostUploadResponse> call, Response<GetPostUploadResponse> response) {
                Log.i("Response", response + "");
                if (response.isSuccessful()) {
                    GetPostUploadResponse data = response.body();
                    // On success, the completed post is broadcast before "RefreshList", the
                    // reverse of uploadVideo's order.
                    if (data.getRstatus() == 1) {
                        int status = data.getRstatus();
                        data.getMessage();
                        if (status == 1) {
                            notificationBuilder.setProgress(100, 100, false);
                            notificationBuilder.setOngoing(false);
                            notificationBuilder.setContentText("Uploading successfull");
                            notificationManager.notify(postId, notificationBuilder.build());
                            sendCompletedIntent(data.getData());
                            sendBroadcast(new Intent("RefreshList"));
                        }
                    } else {
                        notificationBuilder.setProgress(0, 0, false);
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setContentText("Uploading Issue try again");
                        notificationManager.notify(postId, notificationBuilder.build());
                        sendFailedIntent("" + postId);
                    }
                } else {
                    notificationBuilder.setProgress(0, 0, false);
                    notificationBuilder.setOngoing(false);
                    notificationBuilder.setContentText("Uploading Issue try again");
                    notificationManager.notify(postId, notificationBuilder.build());
                    sendFailedIntent("" + postId);
                }
                // Counted down on every response path, so awaitResult returns.
                latch.countDown();
            }

            @Override
            public void onFailure(Call<GetPostUploadResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setOngoing(false);
                notificationBuilder.setContentText("Uploading Issue try again");
                notificationManager.notify(postId, notificationBuilder.build());
                sendFailedIntent("" + postId);
                latch.countDown();
            }
        });
        awaitResult(latch);


    }

    //Show progress bar for uploading and editing video
    private void updateNotificationProgress(long uploadedBytes, long totalSize) {
        //Show uploaded amount on notification
        long serverUploded = uploadedBytes / 1024;
        // The text values are byte counts divided by 1024 and truncated; 2,048,000 of 5,242,880
        // bytes shows 2000/5120. The bar uses the raw byte counts cast to int.
        long serverTotal = totalSize / 1024;
        Log.i("testtttt-----", "Uploading file " + serverUploded + "/" + serverTotal + " MB");
        notificationBuilder.setProgress((int) totalSize, (int) uploadedBytes, false);
        notificationBuilder.setContentText("Uploading file " + serverUploded + "/" + serverTotal + " MB");
        notificationManager.notify(postId, notificationBuilder.build());
    }

    /**
     * Stores the percentage on the placeholder, clears its failed flag, then broadcasts
     * NOTIFY_UPDATE_PROCESS. The lookup uses the postId field, which holds the same value as the
     * parameter. If this thread's Realm is already in a transaction, neither the write nor the
     * broadcast happens.
     */
    private void sendProgressIntent(String postId, int percentage) {
        LogM.d("dopple--------------", "onprogress post" + percentage);
        Realm localRealm = Realm.getDefaultInstance();
        if (!localRealm.isInTransaction()) {
            localRealm.beginTransaction();
            PostModel temp_postModel = localRealm.where(PostModel.class).equalTo("id", "" + this.postId).findFirst();
            if (temp_postModel != null) {
                temp_postModel.setProgress(percentage);
                temp_postModel.setFailed(false);
            }
            localRealm.commitTransaction();
            localRealm.close();
            Intent intent = new Intent(NOTIFY_UPDATE_PROCESS);
            intent.putExtra("postId", "" + postId);
            ProfileListFragment.isBoardcastCalled = true;
            sendBroadcast(intent);
        }
    }

    /**
     * Tells listeners that a new placeholder post exists under this id. It writes nothing to
     * Realm.
     */
    private void sendAddPostIntent(int postId) {
        LogM.d("new added Id-----", "" + postId);
        Intent intent = new Intent(NOTIFY_ADDPOST);
        intent.putExtra("id", "" + postId);
        ProfileListFragment.isBoardcastCalled = true;
        sendBroadcast(intent);
    }

    /**
     * Marks the post failed and broadcasts NOTIFY_FAILED only when a post with this id exists;
     * otherwise it cancels the transaction and sends nothing. Both the upload callbacks and the
     * network receiver call it, so it can run more than once for one post.
     */
    private void sendFailedIntent(String postId) {
        LogM.e("dopple--------------", "onfail post");
        Realm localRealm = Realm.getDefaultInstance();
        if (!localRealm.isInTransaction()) {
            localRealm.beginTransaction();
            PostModel temp_postModel = localRealm.where(PostModel.class).equalTo("id", postId).findFirst();
            if (temp_postModel != null) {
                LogM.e("PostId::", "--==" + this.postId);
                temp_postModel.setFailed(true);
                localRealm.commitTransaction();
                localRealm.close();
                Intent intent = new Intent(NOTIFY_FAILED);
                intent.putExtra("postId", postId);
                sendBroadcast(intent);
            } else {
                localRealm.cancelTransaction();
                localRealm.close();
            }
        }
    }

    /**
     * Deletes the placeholder and broadcasts NOTIFY_COMPLETED with the server's PostModel under
     * "UpdatedModel". Unlike the other helpers, it sends the broadcast even when the Realm write
     * is skipped.
     */
    private void sendCompletedIntent(PostModel upload_postModel) {
        LogM.d("dopple--------------", "oncomplete post");
        Realm localRealm = Realm.getDefaultInstance();
        if (!localRealm.isInTransaction()) {
            localRealm.beginTransaction();
            PostModel act_postModel = localRealm.where(PostModel.class).equalTo("id", "" + postId).findFirst();
            if (act_postModel != null) {
                act_postModel.deleteFromRealm();
            }
            localRealm.commitTransaction();
            localRealm.close();
        }
        Intent intent = new Intent(NOTIFY_COMPLETED);
        intent.putExtra("postId", "" + postId);
        intent.putExtra("UpdatedModel", upload_postModel);
        ProfileListFragment.isBoardcastCalled = true;
        sendBroadcast(intent);
    }

    /**
     * Called from onFinish once the body has been written. It sets the stored progress to 100 and
     * broadcasts NOTIFY_UPDATE_PROCESS while the reply is still pending.
     */
    private void sendUploadingIntent() {
        LogM.d("dopple--------------", "onuploading post");
        Realm localRealm = Realm.getDefaultInstance();
        if (!localRealm.isInTransaction()) {
            localRealm.beginTransaction();
            PostModel act_postModel = localRealm.where(PostModel.class).equalTo("id", "" + postId).findFirst();
            if (act_postModel != null) {
                act_postModel.setProgress(100);
            }
            localRealm.commitTransaction();
            localRealm.close();
            Intent intent = new Intent(NOTIFY_UPDATE_PROCESS);
            intent.putExtra("postId", "" + postId);
            ProfileListFragment.isBoardcastCalled = true;
            sendBroadcast(intent);
        }
    }


    // Register the receiver that listens for network changes
    private void registerInternetCheckReceiver() {
        // Listens for Wi-Fi state changes and connectivity changes through the receiver declared
        // below.
        IntentFilter internetFilter = new IntentFilter();
        internetFilter.addAction("android.net.wifi.STATE_CHANGE");
        internetFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(internetReceiver, internetFilter);
    }

    /**
     * Marks the current post failed when the active network disappears. firstConnect limits this
     * to once per loss: it turns false after the first report and back to true when any network is
     * active again, so repeated no-network broadcasts don't repeat the failure.
     */
    BroadcastReceiver internetReceiver = new BroadcastReceiver() {

        private boolean firstConnect = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            LogM.v("Internet");
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            UploadService.getConnectivityStatusString(context);


            if (activeNetwork == null) {
                if (firstConnect) {
                    Toast.makeText(getApplicationContext(), "Internet stop working", Toast.LENGTH_SHORT).show();

                    //Mark the upload as failed when the connection is lost

                    try {
                        // Any exception from the notification or Realm update is printed, and
                        // firstConnect still turns false.
                        notificationBuilder.setProgress(0, 0, false);
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setContentText("Uploading Issue try again");
                        notificationManager.notify(postId, notificationBuilder.build());
                        LogM.e("Upload error:", "--Error");
                        sendFailedIntent("" + postId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    firstConnect = false;
                }
            } else {
                firstConnect = true;
            }
        }
    };

    /**
     * Maps the code from getConnectivityStatus to readable text.
     */
    public static String getConnectivityStatusString(Context context) {
        int conn = UploadService.getConnectivityStatus(context);
        String status = null;
        if (conn == UploadService.TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == UploadService.TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == UploadService.TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet";
        }
        return status;
    }

    /**
     * Returns TYPE_WIFI or TYPE_MOBILE for an active network of that type. Any other type, or no
     * active network, gives TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }
}

/*
 * Uploads the video file named by the "path" extra to the bio endpoint and shows its progress in a
 * notification. Each intent runs on the IntentService worker thread. onHandleIntent saves the path
 * and posts the notification, and on API 26+ it also starts the service in the foreground.
 * uploadVideo then enqueues the Retrofit call and blocks on a latch until a result callback has
 * run. The progress and result callbacks all update the shared builder and manager fields. Success
 * broadcasts "RefreshBio", while failures go through notifyUploadFailed, which stores "2" under
 * "bio_upload" and broadcasts "bioUploadMessageReceived".
 */
package com.calrabex.dopplet.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.ProgressRequestBody;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadBioService extends IntentService {

    /**
     * The builder and manager are shared by onHandleIntent, the progress callbacks and the
     * Retrofit callbacks, so every update rewrites the same notification.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private int notiId;
    /**
     * Set from the intent before uploadVideo runs. uploadVideo builds its File from this path.
     */
    private String path;
    /**
     * The application context is assigned in onCreate, which runs before onHandleIntent, so the
     * Pref and alert calls get a non-null context.
     */
    private Context context;
    /**
     * The system instantiates the service through this public no-arg constructor. The name labels
     * the worker thread.
     */
    public UploadBioService(){
        super("upload Service");
    }

    public UploadBioService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The path is also stored under "bio_path" in preferences before the upload begins.
        path = intent.getStringExtra("path");
        Pref.setValue(context, "bio_path", path);
        notiId = intent.getIntExtra("notiId", 0);
        // The notiId extra is read and then replaced by a fixed id, so every bio upload reuses one
        // notification slot.
        notiId = -999999;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, "dopplet_01").setSmallIcon(R.drawable.ic_upload_video).setContentTitle("Upload")
                .setContentText("Uploading File").setAutoCancel(false);
        Notification notification = notificationBuilder.build();
        // Notification channels exist from API 26, and the builder already names channel
        // "dopplet_01". The channel therefore has to be created before notify runs on those
        // versions.
        if(Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "dopplet_01";
            CharSequence CHANNEL_NAME = getString(R.string.app_name);

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notiId, notification);
        if(Build.VERSION.SDK_INT >= 26)
            startForeground(notiId, notification);

        // uploadVideo enqueues the request and waits until the result callback has run, so the
        // service stays in the foreground for the whole upload.
        try {
            uploadVideo();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

    }

    public void uploadVideo() throws IOException {

        String auth_token = Pref.getValue(this, "auth_token", "");



        // Counted down from the Retrofit callbacks. The wait at the end of this method keeps
        // onHandleIntent from returning before then.
        final CountDownLatch uploadDone = new CountDownLatch(1);
        final File file = new File(path);
        ProgressRequestBody requestFile = new ProgressRequestBody(file, new ProgressRequestBody.UploadCallbacks() {
            public long oldUplod = 0;

            @Override
            public void onProgressUpdate(int percentage) {
            }

            @Override
            public void onProgressByte(long uploaded, long total) {

                // Throttles notification updates. The first report always updates, and later
                // reports only update once more than 20000 bytes have been sent since the last
                // update. For example, after an update at 8192 bytes, the next one comes at the
                // first report above 28192.
                if (oldUplod == 0) {
                    updateNotificationProgress(uploaded, total);
                    oldUplod = uploaded;
                } else if (uploaded - oldUplod > 20000) {
                    updateNotificationProgress(uploaded, total);
                    oldUplod = uploaded;
                }
            }

            @Override
            public void onError() {

                // A failure while writing the body switches the notification to the failed state
                // and sends the failure broadcast.
                notifyUploadFailed();
            }

            @Override
            public void onFinish() {
                // Once all bytes are written, the bar shows 0 of 100 while the request waits for
                // the server's reply.
                notificationBuilder.setProgress(100, 0, false);
                notificationBuilder.setContentText("Uploading .....");
                notificationManager.notify(notiId, notificationBuilder.build());

                try {
                    // Asks the media scanner to scan the uploaded file. Any exception here is only
                    // printed, so it does not disturb the upload.
                    Intent intentBrowse = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile
                            (file));
                    sendBroadcast(intentBrowse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The file goes into a multipart part named "video" under its own file name. The progress
        // body streams the file and reports bytes through the callbacks above.
        MultipartBody.Part body = MultipartBody.Part.createFormData("video", file.getName(), requestFile);

        Call<CommonResponse> commonResponseCall = ApiClient.getClient().uploadBio(body,auth_token);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // Only rstatus 1 counts as success and triggers the "RefreshBio" broadcast. Any
                // other status shows the server's message. Non-2xx responses are reported as a failed upload.
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = response.body();
                    if (commonResponse.getRstatus() == 1) {
                        notificationBuilder.setProgress(100, 100, false);
                        notificationBuilder.setAutoCancel(true);
                        notificationBuilder.setContentText("Uploading successfull");
                        notificationManager.notify(notiId, notificationBuilder.build());
                        LogM.e("hi------------", "-----------------Uploaded=======");
                        sendBroadcast(new Intent("RefreshBio"));
                    }else{
                        AlertUtils.showSimpleAlert(context,false,"",commonResponse.getMessage());
                    }
                } else {
                    notifyUploadFailed();
                }
                // Reached after each branch of the status check, releasing the worker thread once
                // a reply has been handled.
                uploadDone.countDown();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr"+t.toString());
                notifyUploadFailed();
                uploadDone.countDown();
            }
        });
        // Blocks the IntentService worker thread. On Android, Retrofit delivers enqueue callbacks
        // on the main thread, so they can count down while this waits.
        UploadService.awaitResult(uploadDone);
    }

    /**
     * The shared failure path removes the progress bar and makes the notification dismissible. It
     * then sets bio_upload to "2" and sends the bioUploadMessageReceived broadcast with an empty
     * extra.
     */
    private void notifyUploadFailed() {
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentText("Uploading Issue try again");
        notificationManager.notify(notiId, notificationBuilder.build());
        Pref.setValue(context, "bio_upload", "2");
        Intent broadCast = new Intent();
        broadCast.putExtra("extra", "");
        broadCast.setAction("bioUploadMessageReceived");
        sendBroadcast(broadCast);
    }

    private void updateNotificationProgress(long uploaded, long total) {
        Log.i("testtttt-----" ,"Uploading file " + uploaded + "/" + total + " MB");
        // total becomes the bar maximum and uploaded its position, both narrowed to int.
        notificationBuilder.setProgress((int) total, (int) uploaded, false);

        notificationBuilder.setContentText("Uploading file " + uploaded + "/" + total + " MB");

        notificationManager.notify(notiId, notificationBuilder.build());

    }
}

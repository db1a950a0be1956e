/*
 * Reports a user session flag to the server, sending "true" each time the service is started and
 * "false" when the app's task is removed from recents. The request carries the stored auth token,
 * the device type and the stored provider. When the server answers a "false" report, every
 * PostModel in the default Realm is marked failed. One NOTIFY_FAILED broadcast is then sent per
 * post, carrying its id. The service cannot be bound.
 */
package com.calrabex.dopplet.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogM.e("Service Started", "Service Started");
        // Each start reports "true". START_NOT_STICKY means the system does not recreate the
        // service on its own after killing it, so no extra session report is sent then.
        userSession(this, "true");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogM.e("Destroyed", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogM.e("END", "END");
        // Removing the task reports "false". Posts are only changed later, in the response
        // callback below, after the server has answered.
        userSession(this, "false");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void userSession(Context context, String session) {
        // A missing token falls back to "0" and a missing provider to an empty string. The call is
        // still sent with those values.
        String sToken = Pref.getValue(context, "auth_token", "0");
        HashMap<String, String> map = new HashMap<>();
        map.put("user_session", session);
        map.put("device_type", "Android");
        map.put("provider", Pref.getValue(context, "provider", ""));
        Call<CommonResponse> commonResponseCall = ApiClient.getClient().api_user_session(sToken, map);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // Only the end-of-session report touches posts, and it does so for any HTTP status
                // because the response code is not checked.
                if (session.equals("false")) {
                    try {
                        // All posts are flagged in one transaction, not just the ones still
                        // uploading, and each flagged post gets its own failed broadcast.
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        RealmResults<PostModel> resultList = realm.where(PostModel.class).findAll();
                        LogM.e("resultList", "--" + resultList.size());
                        for (int i = 0; i < resultList.size(); i++) {
                            resultList.get(i).setFailed(true);
                            Intent intentUploadFailed = new Intent(UploadService.NOTIFY_FAILED);
                            intentUploadFailed.putExtra("postId", resultList.get(i).getId());
                            sendBroadcast(intentUploadFailed);
                        }
                        realm.commitTransaction();
                        realm.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

            }
        });
    }
}

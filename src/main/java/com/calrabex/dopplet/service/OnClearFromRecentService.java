/*
 * Marks every stored PostModel as failed in a single Realm transaction when the app's task is
 * removed, then cancels all of the app's notifications and stops itself. Starting or destroying
 * the service only logs.
 */
package com.calrabex.dopplet.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.utils.LogM;

import io.realm.Realm;
import io.realm.RealmResults;

public class OnClearFromRecentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogM.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogM.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogM.e("ClearFromRecentService", "END");
        Realm realm = Realm.getDefaultInstance();
        // Posts are only flagged when this thread's Realm instance has no transaction already
        // open.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            RealmResults<PostModel> resultList = realm.where(PostModel.class).findAll();
            if (resultList != null) {
                for (PostModel post : resultList) {
                    post.setFailed(true);
                }
            }
        }
        realm.commitTransaction();
        realm.close();

        // cancelAll clears every notification this app has posted, including any upload progress,
        // before the service stops itself.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        stopSelf();
    }
}

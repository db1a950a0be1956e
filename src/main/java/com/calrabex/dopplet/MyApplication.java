/*
 * Runs once per process, before any activity starts, and sets up Branch, the default Realm
 * configuration, the default Calligraphy font and Firebase Analytics. The analytics instance is
 * kept in a field that getAnalytics returns, so the field is null until onCreate has run.
 */
package com.calrabex.dopplet;

import android.app.Application;
import android.os.Environment;
import android.os.StrictMode;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {
    public FirebaseAnalytics mFirebaseAnalytics;
    @Override
    public void onCreate() {
        super.onCreate();

        // Branch object initialization
        Branch.getAutoInstance(this);

        String DoppletPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet";
        // Realm initialization
        Realm.init(this);
        // If the stored schema no longer matches the model classes, Realm deletes the database
        // instead of migrating it, so local data is lost after a schema change.
        RealmConfiguration configuration = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(configuration);


        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.typeface_light))
                .setFontAttrId(R.attr.fontPath)
                .build()

        );

        StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder1.build());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

    }

    public FirebaseAnalytics getAnalytics() {
        return mFirebaseAnalytics;
    }
}

package com.calrabex.dopplet.API;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the app. The base URLs are settings: the system properties
 * {@link #BASE_URL_KEY} and {@link #OTHER_BASE_URL_KEY}, pointing at this machine by default.
 * Callbacks run on the main thread, as Retrofit runs them on Android.
 */
public class ApiClient {
    public static final String BASE_URL_KEY = "dopplet.base_url";
    public static final String OTHER_BASE_URL_KEY = "dopplet.other_base_url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/api/";
    private static final String DEFAULT_OTHER_BASE_URL = "http://localhost:8080/";

    /**
     * The app's own server.
     */
    public static ApiInterface getClient() {
        return build(System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL));
    }

    /**
     * The word service: words whose meaning is like a text (get_keywords).
     */
    public static ApiInterface getOtherClient() {
        return build(System.getProperty(OTHER_BASE_URL_KEY, DEFAULT_OTHER_BASE_URL));
    }

    /**
     * Callbacks run on the main thread, as with Retrofit on an Android device (off a device,
     * Retrofit would run them on OkHttp's threads).
     */
    private static ApiInterface build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);
    }
}

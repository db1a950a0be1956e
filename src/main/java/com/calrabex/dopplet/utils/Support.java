package com.calrabex.dopplet.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

public class Support {
    /**
     * IDs start at 1 and only increase. AtomicInteger keeps them unique across threads, but the
     * count restarts with the process.
     */
    private final static AtomicInteger notificationIdCounter = new AtomicInteger(0);

    public static int getNotificationID() {

        return notificationIdCounter.incrementAndGet();
    }

    static public float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is pixels per dp, so at 480 dpi 300 px is 100 dp.
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * get the length of the video
     * @param context The context to get video length
     * @param uri to build media metadata retriever
     * @return long The length in milis longs
     */
    @SneakyThrows
    public static long durationOfVideo(Context context ,Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri != null)
                retriever.setDataSource(context, uri);
            // The duration is a millisecond string, and a missing value makes parseLong throw.
            // Lombok's @SneakyThrows lets checked exceptions escape undeclared.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            retriever.release();
        }
    }

    /**
     * get the length of the video
     * @param context The context to get video length
     * @return long The length in milis longs
     */
    @SneakyThrows
    public static long durationOfVideoFromPath(Context context , File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context,Uri.fromFile(file));
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            retriever.release();
        }
    }
}

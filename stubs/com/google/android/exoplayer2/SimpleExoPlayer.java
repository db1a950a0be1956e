package com.google.android.exoplayer2;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2.7's SimpleExoPlayer (only 2.14 and later are served). A player is a
 * renderer; this one decodes nothing and holds the player's state: playWhenReady, playback state,
 * position, repeat mode, speed and listeners.
 * <p>
 * prepare() goes to STATE_BUFFERING and measures the media's length on a background thread with
 * {@link MediaMetadataRetriever}; then the player is STATE_READY and, while playWhenReady is set,
 * its position runs with the clock until the length is reached: STATE_ENDED, or back to 0 with a
 * repeat mode. Media it can't measure plays on without an end. A local file that is missing or
 * unreadable is a source error, reported through onPlayerError, which leaves the player idle.
 * Changes made through the player's methods reach the listeners at once; readiness and the end
 * arrive through the Looper of the thread that made the player.
 */
public class SimpleExoPlayer implements Player {

    private static final long UNKNOWN = -1;

    private final Handler handler;
    private final List<EventListener> listeners = new ArrayList<>();
    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            reachEnd();
        }
    };
    /** Counts prepare, stop and release, so a measurement of an older source is dropped. */
    private int generation;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private long durationMs = UNKNOWN;
    /** The position at positionTakenAt (elapsed realtime). */
    private long positionMs;
    private long positionTakenAt;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        final int id = ++generation;
        setLoading(true);
        changeState(playWhenReady, STATE_BUFFERING);
        positionMs = 0;
        durationMs = UNKNOWN;
        final Uri uri = mediaSource.getUri();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = UNKNOWN;
                IOException error = null;
                try {
                    duration = measure(uri);
                } catch (IOException e) {
                    error = e;
                }
                final long measured = duration;
                final IOException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMeasured(id, measured, failure);
                    }
                });
            }
        }, "SimpleExoPlayer source").start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        changeState(playWhenReady, state);
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean isLoading() {
        return loading;
    }

    public void seekTo(long positionMs) {
        takePosition();
        long limit = durationMs == UNKNOWN ? Long.MAX_VALUE : durationMs;
        this.positionMs = Math.max(0, Math.min(positionMs, limit));
        if (state == STATE_ENDED) {
            changeState(playWhenReady, STATE_READY);
        } else {
            scheduleEnd();
        }
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onSeekProcessed();
        }
    }

    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        takePosition();
        this.playbackParameters = playbackParameters != null ? playbackParameters : new PlaybackParameters(1f, 1f);
        scheduleEnd();
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    /** Drops the source: the player is idle until prepared again. */
    public void stop() {
        generation++;
        setLoading(false);
        changeState(playWhenReady, STATE_IDLE);
    }

    /** Ends the player: nothing pending is run and no listener is told anything more. */
    public void release() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        loading = false;
        state = STATE_IDLE;
    }

    private void onMeasured(int id, long duration, IOException error) {
        if (id != generation) {
            return;
        }
        setLoading(false);
        if (error != null) {
            state = STATE_IDLE;
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerError(exception);
            }
            return;
        }
        durationMs = duration;
        changeState(playWhenReady, STATE_READY);
    }

    private void reachEnd() {
        takePosition();
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            scheduleEnd();
        } else {
            changeState(playWhenReady, STATE_ENDED);
        }
    }

    private void changeState(boolean newPlayWhenReady, int newState) {
        if (newPlayWhenReady == playWhenReady && newState == state) {
            return;
        }
        takePosition();
        playWhenReady = newPlayWhenReady;
        state = newState;
        scheduleEnd();
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(newPlayWhenReady, newState);
        }
    }

    private void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onLoadingChanged(loading);
        }
    }

    private boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    /** Freezes the running position into positionMs, from now on. */
    private void takePosition() {
        long now = SystemClock.elapsedRealtime();
        if (isPlaying()) {
            positionMs += (long) ((now - positionTakenAt) * playbackParameters.speed);
            if (durationMs != UNKNOWN) {
                positionMs = Math.min(positionMs, durationMs);
            }
        }
        positionTakenAt = now;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endOfMedia);
        if (isPlaying() && durationMs != UNKNOWN) {
            handler.postDelayed(endOfMedia, (long) ((durationMs - positionMs) / playbackParameters.speed));
        }
    }

    /** The media's length in ms, or UNKNOWN when the platform can't tell it. */
    private static long measure(Uri uri) throws IOException {
        boolean local = uri.getScheme() == null || "file".equals(uri.getScheme());
        if (local && !new File(uri.getPath()).isFile()) {
            throw new FileNotFoundException(uri.getPath());
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (local) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? UNKNOWN : Long.parseLong(duration);
        } catch (RuntimeException e) {
            if (local) {
                throw new IOException("Unreadable media " + uri, e);
            }
            return UNKNOWN;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing is left to free.
            }
        }
    }
}

// Stand-in for RemoteMediaClient of the Google Cast framework (not served): it plays the role of the
// receiver's media player. Each command changes the media state the way a receiver does (load,
// play, pause, seek, active tracks), the position runs while playing, and every change is told to
// the registered callbacks; results come back as PendingResults with status 0.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    /** Status code of a command sent with no media loaded. */
    public static final int STATUS_NO_MEDIA = 2103;

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMediaError(com.google.android.gms.cast.MediaError mediaError) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<ProgressListener, Long> progressListeners = new ConcurrentHashMap<>();
    private MediaInfo mediaInfo;
    private int playerState = PLAYER_STATE_UNKNOWN;
    private long basePosition;
    private long baseTime;
    private long[] activeTrackIds = new long[0];
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            long position = getApproximateStreamPosition();
            long duration = getStreamDuration();
            if (playerState == PLAYER_STATE_PLAYING && duration > 0 && position >= duration) {
                // the receiver reached the end of the media
                basePosition = duration;
                playerState = PLAYER_STATE_IDLE;
                notifyStatus();
            }
            long next = Long.MAX_VALUE;
            for (Map.Entry<ProgressListener, Long> entry : progressListeners.entrySet()) {
                entry.getKey().onProgressUpdated(position, duration);
                next = Math.min(next, entry.getValue());
            }
            if (next != Long.MAX_VALUE) {
                handler.postDelayed(this, next);
            }
        }
    };

    public MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }

    public int getPlayerState() {
        return this.playerState;
    }

    public long[] getActiveTrackIds() {
        return this.activeTrackIds.clone();
    }

    public long getStreamDuration() {
        return this.mediaInfo == null ? 0L : Math.max(0L, this.mediaInfo.getStreamDuration());
    }

    public long getApproximateStreamPosition() {
        long position = this.basePosition;
        if (this.playerState == PLAYER_STATE_PLAYING) {
            position += SystemClock.elapsedRealtime() - this.baseTime;
        }
        long duration = getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public boolean isPlaying() {
        return this.playerState == PLAYER_STATE_PLAYING;
    }

    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        MediaInfo info = request.getMediaInfo();
        if (info == null || info.getContentId() == null || info.getContentId().isEmpty()) {
            return result(2100);
        }
        this.mediaInfo = info;
        this.activeTrackIds = new long[0];
        moveTo(request.getCurrentTime(), Boolean.FALSE.equals(request.getAutoplay()) ? PLAYER_STATE_PAUSED : PLAYER_STATE_PLAYING);
        return result(0);
    }

    public PendingResult<MediaChannelResult> play() {
        if (this.mediaInfo == null) {
            return result(STATUS_NO_MEDIA);
        }
        moveTo(getApproximateStreamPosition(), PLAYER_STATE_PLAYING);
        return result(0);
    }

    public PendingResult<MediaChannelResult> pause() {
        if (this.mediaInfo == null) {
            return result(STATUS_NO_MEDIA);
        }
        moveTo(getApproximateStreamPosition(), PLAYER_STATE_PAUSED);
        return result(0);
    }

    public PendingResult<MediaChannelResult> togglePlayback() {
        return this.playerState == PLAYER_STATE_PLAYING ? pause() : play();
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        if (this.mediaInfo == null) {
            return result(STATUS_NO_MEDIA);
        }
        long duration = getStreamDuration();
        long position = Math.max(0L, options.getPosition());
        moveTo(duration > 0 ? Math.min(position, duration) : position, this.playerState);
        return result(0);
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        if (this.mediaInfo == null) {
            return result(STATUS_NO_MEDIA);
        }
        this.activeTrackIds = trackIds.clone();
        notifyStatus();
        return result(0);
    }

    public void registerCallback(Callback callback) {
        this.callbacks.addIfAbsent(callback);
    }

    public void unregisterCallback(Callback callback) {
        this.callbacks.remove(callback);
    }

    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        this.progressListeners.put(listener, periodMs);
        this.handler.removeCallbacks(this.progressTick);
        this.handler.postDelayed(this.progressTick, periodMs);
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        this.progressListeners.remove(listener);
    }

    /** The session ended with stop casting: the receiver unloads its media. */
    public void stopOnDevice() {
        this.mediaInfo = null;
        moveTo(0L, PLAYER_STATE_IDLE);
    }

    private void moveTo(long position, int state) {
        this.basePosition = position;
        this.baseTime = SystemClock.elapsedRealtime();
        this.playerState = state;
        notifyStatus();
    }

    private void notifyStatus() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onStatusUpdated();
                }
            }
        });
    }

    private static PendingResult<MediaChannelResult> result(int statusCode) {
        final Status status = new Status(statusCode);
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}

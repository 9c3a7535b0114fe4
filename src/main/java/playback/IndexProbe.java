package playback;

import app.ext.VideoInfoExtKt;
import app.ixsavia.MediaPlayerManager;
import app.ixsavia.PlayConfig;
import app.ixsavia.PlayReporter;
import app.util2.ElapsedTime;
import player.model.PlayerUiEntity;

/**
 * The play reports (play_start / play_succ / play_error / play_end) of one PlayerUiEntity: builds
 * the PlayConfig PlayReporter reads (type, from, referer, duration, start time stamp, end reason)
 * and hands it over with the manager that plays the entity.
 */
public final class IndexProbe {
    private IndexProbe() {
    }

    public static PlayConfig buildSourceInfo(PlayerUiEntity entity) {
        return builder(entity).build();
    }

    private static PlayConfig.Builder builder(PlayerUiEntity entity) {
        return new PlayConfig.Builder()
                .setUrl(entity.getVideoInfo().getVideoToAudio() != null ? "audio" : "video")
                .setUserAgent(entity.mediaSource != null ? entity.mediaSource : "")
                .setCookie(VideoInfoExtKt.getViewFrom(entity.getVideoInfo()))
                .setStart(ElapsedTime.getStableElapsedRealtime())
                .setEnd(entity.getVideoInfo().getDurationTime());
    }

    public static void reportStart(PlayerUiEntity entity, MediaPlayerManager manager) {
        PlayReporter.reportStart(buildSourceInfo(entity), manager);
    }

    public static void reportReady(PlayerUiEntity entity, MediaPlayerManager manager) {
        PlayReporter.reportSuccess(buildSourceInfo(entity), manager);
    }

    public static void reportError(PlayerUiEntity entity, MediaPlayerManager manager) {
        PlayReporter.reportError(buildSourceInfo(entity), manager);
    }

    /**
     * The reason ("normal", "switch", "complete", "error"...) is sent as the end type.
     */
    public static void reportStop(PlayerUiEntity entity, MediaPlayerManager manager, String reason) {
        PlayReporter.reportEnd(builder(entity).setFileName(reason).build(), manager);
    }
}

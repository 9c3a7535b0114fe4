/*
 * Static fallbacks that BasePlayer forwards to; each takes the player but never reads it, the
 * queries return fixed null, false, 0 or 1 values, and the setters do nothing.
 */
package playback;

import com.dravovio.library.encrypt.EncryptIndex;

import java.util.List;

import datasource.ExternalDataSource;

import media.format.TrackFormat;

import media.format.TrackGroup2;

public final class PlayerDefaults {

    /**
     * Returns null rather than an empty list, so code iterating the attachments needs a null
     * check.
     */
    public static List getAttachments(Player player) {
        return null;
    }

    public static void setDataSource(Player player, String dataSource) {}

    /**
     * With false here, a BasePlayer without its own override reports no format, codec or track
     * type as supported.
     */
    public static boolean isFormatSupported(Player player, String type) {
        return false;
    }

    public static boolean supportsCodec(Player player, String type) {
        return false;
    }


    public static long getBufferedDuration(Player player) {
        return 0;
    }

    public static TrackGroup2 getVideoSize(Player player) {
        return null;
    }

    public static TrackFormat getMediaInfo(Player player) {
        return null;
    }

    public static TrackFormat getMetadata(Player player) {
        return null;
    }

    public static int getAudioSessionId(Player player) {
        return 0;
    }

    /**
     * 1 for every player; BasePlayer.getPlaybackState passes it on unchanged.
     */
    public static int getPlaybackState(Player player) {
        return 1;
    }

    public static boolean isTrackSupported(Player player, int trackType) {
        return false;
    }

    public static boolean isReleased(Player player) {
        return false;
    }

    public static void setEncryptIndex(Player player, EncryptIndex encryptIndex) {

    }

    public static void setDrmCallback(Player player, ExternalDataSource.Factory dataSourceFactory) {}

    public static void setPlayWhenReady(Player player,boolean playWhenReady) {}

    public static void reset(Player player) {}

}

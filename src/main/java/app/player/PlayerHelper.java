/*
 * Static helpers that each take a Player but, as written, return without using it. The getters
 * return fixed values: null for subtitles and both TrackFormat getters, 0 for bitrate and last
 * state, false for seeking, and 1 for player type. The remaining methods have empty bodies.
 */
package app.player;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import java.util.List;

import media.format.TrackFormat;
import player.listener.EventCallback;

public final class PlayerHelper {
    public static void setVideoScale(Player player, int scale) {
    }

    public static List getSubtitles(Player player) {
        // Callers must handle null here, as they must for both TrackFormat getters.
        return null;
    }

    public static TrackFormat getCurrentMediaInfo(Player player) {
        return null;
    }

    public static long getBitrate(Player player) {
        return 0L;
    }

    public static int getLastState(Player player) {
        return 0;
    }

    public static TrackFormat getTrackInfo(Player player) {
        return null;
    }

    public static boolean isSeeking(Player player) {
        return false;
    }

    public static int getPlayerType(Player player) {
        // Fixed at 1, whatever the Player itself reports through getPlayerType.
        return 1;
    }

    public static void setEncryptIndexListener(Player player, Player.EncryptIndexListener listener) {
    }

    public static void setPcmDataListener(Player player, EventCallback callback) {
    }

    public static void setPositionListener(Player player, Player.PositionListener listener) {
    }

    public static void setSurfaceViewTarget(Player player, @Nullable SurfaceView surfaceView) {
    }

    public static void updateSurfaceSize(Player player, SurfaceHolder holder, int format, int flags) {
    }

    public static void setDisplayHolder(Player player, SurfaceHolder holder) {
    }

    public static void setPreviewHolder(Player player, SurfaceHolder holder) {
    }
}

/*
 * Supplies fixed results for MediaPlayer2's default methods. Every method ignores its player
 * argument; setters and playback controls do nothing, and queries return zero, false or null. The
 * interface decides which method backs which default, so getPosition reads getStartTime and
 * isMuted reads isFinished.
 */
package media.player2;

import android.content.Context;

/**
 * 播放器默认实现，是一个no op的空类
 */
public final class NoOpPlayer {

    /**
     * This is the one method here that returns true; MediaPlayer2.isSeekable delegates to it, so
     * players are seekable by default.
     */
    public static boolean isAvailable(final MediaPlayer2 p) {
        return true;
    }

    public static boolean isDisabled(final MediaPlayer2 p) {
        return false;
    }

    public static void setCacheDir(final MediaPlayer2 p, final String path) {
        return;
    }

    public static void setSize(final MediaPlayer2 p, final int width, final int height) {
        return;
    }

    public static void reset(final MediaPlayer2 p) {
        return;
    }

    public static void play(final MediaPlayer2 p) {
        return;
    }

    public static void pause(final MediaPlayer2 p) {
        return;
    }

    public static Context getAppContext(final MediaPlayer2 p) {
        return null;
    }

    public static int getState(final MediaPlayer2 p) {
        return 0;
    }

    public static int getIndex(final MediaPlayer2 p) {
        return 0;
    }

    public static int getRepeatMode(final MediaPlayer2 p) {
        return 0;
    }

    public static boolean isFinished(final MediaPlayer2 p) {
        return false;
    }

    public static long getStartTime(final MediaPlayer2 p) {
        return 0;
    }

    public static long getTimestamp(final MediaPlayer2 p) {
        return 0;
    }

    public static boolean checkPermission(final MediaPlayer2 p, final String permission) {
        return false;
    }
}

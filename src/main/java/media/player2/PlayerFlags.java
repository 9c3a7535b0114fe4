/*
 * Holds one process-wide static switch, which is false until code assigns it.
 */
package media.player2;

/**
 * 播放器公共flag
 */
public class PlayerFlags {

    public static boolean debugEnabled;
}

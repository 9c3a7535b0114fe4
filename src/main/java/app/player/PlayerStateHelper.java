/*
 * Each method ignores its PlayerInfo: isSeekable returns false, and both the index and the count
 * return -1.
 */
package app.player;

public final class PlayerStateHelper {
    public static boolean isSeekable(PlayerInfo playerInfo) {
        return false;
    }

    public static int getCurrentIndex(PlayerInfo playerInfo) {
        return -1;
    }

    public static int getTotalCount(PlayerInfo playerInfo) {
        return -1;
    }
}

/*
 * One comment entry: server id, playback offset, message text and role number.
 */
package player.danmaku;

public class DanmakuItem {
    public String id;
    public long offsetTime;
    public String msg;
    public int role;
}

/*
 * One fetched window of entries keyed by id, with the window's bounds and counts.
 */
package player.danmaku;

import java.util.HashMap;

public class DanmakuList {
    public long endTime;
    public HashMap<String, DanmakuItem> items;
    public int size;
    public long startTime;
    public int total;
}

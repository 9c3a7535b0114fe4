/*
 * Maps a role number to display resources: role 5 gets two drawables, role 3 a fixed color, others
 * defaults.
 */
package player.danmaku;

import com.dravovio.app.android.R;

public class DanmakuStyles {
    public static int getAdminBackgroundRes(int i) {
        return i != 5 ? 0 : R.drawable.player_danmaku_admin_bg;
    }

    public static int getHighlightColor(int i) {
        return i != 3 ? -1 : -12788240;
    }

    public static int getAdminIconRes(int i) {
        return i != 5 ? 0 : R.drawable.player_danmaku_admin_icon;
    }
}

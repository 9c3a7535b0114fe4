/*
 * Reads two ad switches from the app_ad_control config. Each switch is on when its value equals 1,
 * and 1 is also passed as the fallback.
 */
package player.model;

import app.config4.ConfigManager;

public final class AdControlConfig {

    public static final AdControlConfig INSTANCE = new AdControlConfig();

    public static final boolean isVideoSwitchAdEnabled() {
        return ConfigManager.instance.getFunction("app_ad_control", "video_switch_native").getInt("show_video_switch", 1) == 1;
    }

    public static final boolean isVideoEndAdEnabled() {
        return ConfigManager.instance.getFunction("app_ad_control", "video_switch_native").getInt("show_video_end", 1) == 1;
    }
}

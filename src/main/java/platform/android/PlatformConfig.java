/*
 * Holds the Android Context handed to AndroidPlatform.initialize and PlatformOptions.setConfig;
 * ConfigListener declares no methods.
 */
package platform.android;

import android.content.Context;

public class PlatformConfig implements ConfigSource {
    public Context context;
    public ConfigListener listener;

    public interface ConfigListener { }

    public PlatformConfig(Context context) {
        this.context = context;
    }

}

/*
 * Declares reading an integer setting by key, with a fallback default value.
 */
package app.player.host;

import androidx.annotation.NonNull;

public interface SettingsReader {

    int getInt(@NonNull String key, int defaultValue);
}

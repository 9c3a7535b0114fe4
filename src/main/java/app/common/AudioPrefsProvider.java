/*
 * Supplies the function that AudioPlayerPrefs gives to its lazy delegate; it opens the
 * "audio_player" preference file using the application context held by AppContextHolder, so that
 * context must be set before the first read.
 */
package app.common;

import android.content.SharedPreferences;

import app.context.AppContextHolder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.common2.PreferenceUtils;

public final class AudioPrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final AudioPrefsProvider INSTANCE = new AudioPrefsProvider();

    public AudioPrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return PreferenceUtils.getSharedPreferences(AppContextHolder.getAppContext(), "audio_player");
    }
}

package app.common;

import android.content.SharedPreferences;

import app.context.AppContextHolder;
import functions.NoArgFunction;
import internal.LambdaBase;
import prefs.PreferenceUtils;

/**
 * Lazy initializer yielding the "audio_player" preferences from the application context.
 */
public final class AudioPrefsProvider extends LambdaBase<SharedPreferences> implements NoArgFunction<SharedPreferences> {
    public static final AudioPrefsProvider INSTANCE = new AudioPrefsProvider();

    public AudioPrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        // Requires the application context to be set before the first preferences access.
        return PreferenceUtils.getSharedPreferences(AppContextHolder.getAppContext(), "audio_player");
    }
}

/*
 * Reads strings from the "audio_player" SharedPreferences file, which is opened through
 * AudioPrefsProvider on first access and then reused. readString falls back to the caller's
 * default when the key is missing or the read throws, and getString2 calls it on the shared
 * instance with an empty default.
 */
package app.common;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import kotlin.Lazy;

public final class AudioPlayerPrefs {
    public static final Lazy sharedPreferences$delegate = LazyKt.lazy(AudioPrefsProvider.INSTANCE);

    public final SharedPreferences getSharedPreferences() {
        Object value = sharedPreferences$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-sharedPreferences>(...)");
        return (SharedPreferences) value;
    }

    /**
     * Never returns null: a null stored value or any exception yields str, and a null str yields
     * the empty string.
     */
    public final String readString(String key, String str) {
        Intrinsics.checkNotNullParameter(key, "key");
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            String string = sharedPreferences.getString(key, str);
            if (string != null) {
                return string;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str != null ? str : "";
    }

    public static final String getString2(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return instance.readString(key, "");
    }


    public static final AudioPlayerPrefs instance = new AudioPlayerPrefs();
}

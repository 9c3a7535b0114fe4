/*
 * Reads and writes the chosen language string in shared preferences under the "language" key.
 */
package app.common2;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageSetting {
    public static final LanguageSetting INSTANCE = new LanguageSetting();
    public static final String KEY_LANGUAGE = "language";

    public final String getLanguage() {
        return PreferenceUtils.getString(KEY_LANGUAGE);
    }

    public final boolean setLanguage(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // commit() writes synchronously and returns whether the write succeeded.
        return PreferenceUtils.INSTANCE.getSharedPreferences().edit().putString(KEY_LANGUAGE, value).commit();
    }
}

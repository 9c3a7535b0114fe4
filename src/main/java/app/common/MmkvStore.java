/*
 * Key-value access backed by MMKV in which every key goes through prefixKey first, so "kLocaleKey"
 * is stored as "flutter.link_box.kLocaleKey". Reads take a caller default, and writes return the
 * boolean result of the MMKV call.
 */
package app.common;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

public final class MmkvStore {
    public static final MmkvStore instance = new MmkvStore();

    /**
     * Mask bit 2 means no default was given, and the empty string is used instead.
     */
    public static /* synthetic */ String getStringOrDefault$default(MmkvStore store, String key, String defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = "";
        }
        return store.getString(key, defaultValue);
    }

    // All keys share the prefix used by the Flutter preferences.
    public final String prefixKey(String key) {
        return Intrinsics.stringPlus("flutter.link_box.", key);
    }

    public final int getInt(String key, int default_value) {
        Intrinsics.checkNotNullParameter(key, "key");
        return MMKV.h().d(prefixKey(key), default_value);
    }

    public final String getString(String key, String default_value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(default_value, "default");
        // When the lookup yields null, the caller's default is returned, so the result is never
        // null.
        String stored = MMKV.h().e(prefixKey(key));
        if (stored != null) {
            default_value = stored;
        }
        return default_value;
    }

    public final boolean putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        return MMKV.h().l(prefixKey(key), value);
    }

    public final boolean putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        return MMKV.h().m(prefixKey(key), value);
    }
}

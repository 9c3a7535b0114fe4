/*
 * Pairs a preference key with a derived second key, so "abc" also yields "origin_abc".
 */
package app.config.ignore;

import kotlin.jvm.internal.Intrinsics;

public final class PrefKey {

    public final String key;

    public final String originKey;

    public PrefKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.originKey = Intrinsics.stringPlus("origin_", key);
    }
}

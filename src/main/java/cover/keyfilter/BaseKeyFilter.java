package cover.keyfilter;

import coil.key.Keyer;
import coil.request.Options;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Coil cache key of a model whose path ends with one of the given suffixes (without the dot); no
 * key (null) for any other, so Coil does not cache it under this keyer.
 */
public abstract class BaseKeyFilter<T> implements Keyer<T> {
    public final List<String> suffixList;

    public BaseKeyFilter(List<String> suffixList) {
        Intrinsics.checkNotNullParameter(suffixList, "suffixList");
        this.suffixList = suffixList;
    }

    public abstract String toKey(T t);

    @Override
    public String key(T data, Options options) {
        String key = toKey(data);
        String lower = key.toLowerCase(Locale.ENGLISH);
        for (String suffix : suffixList) {
            if (lower.endsWith("." + suffix.toLowerCase(Locale.ENGLISH))) {
                return key;
            }
        }
        return null;
    }
}

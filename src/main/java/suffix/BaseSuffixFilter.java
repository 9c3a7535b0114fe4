package suffix;

import coil.map.Mapper;
import coil.request.Options;

import java.io.File;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Coil mapper from a model to its file, for the models whose path ends with one of the given
 * suffixes (without the dot); other models are left to the other mappers (null).
 */
public abstract class BaseSuffixFilter<T> implements Mapper<T, File> {
    public final List<String> suffixList;

    public BaseSuffixFilter(List<String> suffixList) {
        Intrinsics.checkNotNullParameter(suffixList, "suffixList");
        this.suffixList = suffixList;
    }

    public abstract String extractKey(T t);

    @Override
    public File map(T data, Options options) {
        String path = extractKey(data);
        String lower = path.toLowerCase(Locale.ENGLISH);
        for (String suffix : suffixList) {
            if (lower.endsWith("." + suffix.toLowerCase(Locale.ENGLISH))) {
                return new File(path);
            }
        }
        return null;
    }
}

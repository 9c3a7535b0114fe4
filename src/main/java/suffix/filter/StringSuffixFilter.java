/*
 * Gives BaseSuffixFilter, built from the given suffix list, each string itself as its key; a null
 * value is rejected.
 */
package suffix.filter;

import java.util.List;

import suffix.BaseSuffixFilter;

import kotlin.jvm.internal.Intrinsics;

public final class StringSuffixFilter extends BaseSuffixFilter<String> {
    public StringSuffixFilter(List<String> audioSuffix) {
        super(audioSuffix);
    }

    @Override
    public String extractKey(String value) {
        Intrinsics.checkNotNullParameter(value, "<this>");
        return value;
    }
}

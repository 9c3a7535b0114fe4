/*
 * Key filter for plain strings: each string is its own key, and the suffix list goes to
 * BaseKeyFilter, whose constructor runs before this class's null check.
 */
package cover.filter;

import cover.keyfilter.BaseKeyFilter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StringKeyFilter extends BaseKeyFilter<String> {
    public StringKeyFilter(List<String> videoSuffix) {
        super(videoSuffix);
        Intrinsics.checkNotNullParameter(videoSuffix, "videoSuffix");
    }

    @Override
    public String toKey(String str) {
        String $this$toKey = str;
        Intrinsics.checkNotNullParameter($this$toKey, "<this>");
        return $this$toKey;
    }
}

package cover.filter;

import cover.keyfilter.BaseKeyFilter;

import java.util.List;

import util.collection.m_2;

/**
 * Uses the string itself as its key.
 */
public final class StringKeyFilter extends BaseKeyFilter<String> {
    public StringKeyFilter(List<String> videoSuffix) {
        super(videoSuffix);
        m_2.f(videoSuffix, "videoSuffix");
    }

    @Override
    public String toKey(String str) {
        String $this$toKey = str;
        m_2.f($this$toKey, "<this>");
        return $this$toKey;
    }
}

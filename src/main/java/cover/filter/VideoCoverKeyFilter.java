package cover.filter;

import com.dravovio.feature.cover.model.VideoCoverModel;

import cover.keyfilter.BaseKeyFilter;

import java.util.List;

import util.collection.m_2;

/**
 * Keys video covers by file path, so two models with the same path count as one.
 */
public final class VideoCoverKeyFilter extends BaseKeyFilter<VideoCoverModel> {
    public VideoCoverKeyFilter(List<String> videoSuffix) {
        super(videoSuffix);
        m_2.f(videoSuffix, "videoSuffix");
    }

    @Override
    public String toKey(VideoCoverModel videoCoverModel) {
        VideoCoverModel $this$toKey = videoCoverModel;
        m_2.f($this$toKey, "<this>");
        return $this$toKey.getPath();
    }
}

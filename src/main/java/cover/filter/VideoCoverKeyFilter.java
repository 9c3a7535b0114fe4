/*
 * Key filter for VideoCoverModel items that uses each model's getPath() value as its key and hands
 * the suffix list to BaseKeyFilter; a null model is rejected by the Kotlin parameter check before
 * the path is read.
 */
package cover.filter;

import com.dravovio.feature.cover.model.VideoCoverModel;

import cover.keyfilter.BaseKeyFilter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class VideoCoverKeyFilter extends BaseKeyFilter<VideoCoverModel> {
    public VideoCoverKeyFilter(List<String> videoSuffix) {
        super(videoSuffix);
        Intrinsics.checkNotNullParameter(videoSuffix, "videoSuffix");
    }

    @Override
    public String toKey(VideoCoverModel videoCoverModel) {
        VideoCoverModel $this$toKey = videoCoverModel;
        Intrinsics.checkNotNullParameter($this$toKey, "<this>");
        return $this$toKey.getPath();
    }
}

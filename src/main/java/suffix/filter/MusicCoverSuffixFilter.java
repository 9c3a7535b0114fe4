/*
 * Gives BaseSuffixFilter, built from the given suffix list, each music cover model's path as its
 * key.
 */
package suffix.filter;

import com.dravovio.feature.cover.model.MusicCoverModel;

import java.util.List;

import suffix.BaseSuffixFilter;

import kotlin.jvm.internal.Intrinsics;

public final class MusicCoverSuffixFilter extends BaseSuffixFilter<MusicCoverModel> {
    public MusicCoverSuffixFilter(List<String> audioSuffix) {
        super(audioSuffix);
    }

    @Override
    public String extractKey(MusicCoverModel model) {
        // A null model is rejected with an exception before its path is read.
        Intrinsics.checkNotNullParameter(model, "<this>");
        return model.getPath();
    }
}

package suffix.filter;

import com.dravovio.feature.cover.model.MusicCoverModel;

import java.util.List;

import suffix.BaseSuffixFilter;

import util.collection.m_2;

public final class MusicCoverSuffixFilter extends BaseSuffixFilter<MusicCoverModel> {
    public MusicCoverSuffixFilter(List<String> audioSuffix) {
        super(audioSuffix);
    }

    /**
     * The model's path is the key handed to the base filter, so suffix checks run against the file
     * path.
     */
    @Override
    public String extractKey(MusicCoverModel model) {
        m_2.f(model, "<this>");
        return model.getPath();
    }
}

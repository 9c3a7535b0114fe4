package app.media;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.CompositeMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaPeriod;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import g6.DefaultExtractorsFactory;
import g6.ExtractorsFactory;

import o7.Allocator;
import o7.LoadErrorHandlingPolicy;
import o7.TransferListener;

import player.listener.PlaybackControl;

import q5.Timeline;

import q7.Assertions;

import v5.DrmSessionManager;

/**
 * Wraps a ProgressiveMediaSource as its only child and keeps the last period it created, so buffer
 * queries can reach that period.
 */
@Deprecated
public final class LegacyMediaSource extends CompositeMediaSource<Void> {

    public final ProgressiveMediaSource delegate;
    public MediaPeriod mediaSource;

    /**
     * 带自定义Extractors的创建
     * Please use {@link Builder} to build source.
     */
    public LegacyMediaSource(
            Uri uri,
            DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            @Nullable String customCacheKey,
            int continueLoadingCheckIntervalBytes,
            @Nullable Object tag) {
        // The DRM manager comes from DrmSessionManager.d(); setDrmSessionManager can pass a
        // different one later.
        delegate = new ProgressiveMediaSource(uri, dataSourceFactory, extractorsFactory,
                DrmSessionManager.d(), loadErrorHandlingPolicy, customCacheKey,
                continueLoadingCheckIntervalBytes, tag);
    }

    @Override
    public void onChildSourceInfoRefreshed(@Nullable Void id, MediaSource mediaSource,
                                           Timeline timeline) {
        // Child timeline updates are forwarded unchanged as this source's own timeline.
        z(timeline);
    }

    /**
     * Passes the given {@link PlaybackControl} to the wrapped source.
     *
     * @return This source.
     */
    public LegacyMediaSource setDrmSessionManager(PlaybackControl playbackControl) {
        delegate.D(playbackControl);
        return this;
    }

    /**
     * Passes the given key to the wrapped source.
     *
     * @return This source.
     */
    public LegacyMediaSource setCustomCacheKey(String customCacheKey) {
        delegate.G(customCacheKey);
        return this;
    }

    // MediaSource implementation.
    @Override
    public void a() {
        // Only the period from the most recent createPeriod is affected. Any earlier periods are
        // no longer referenced here.
        if (mediaSource != null && mediaSource instanceof ProgressiveMediaPeriod) {
            ((ProgressiveMediaPeriod) mediaSource).M();
        }
    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // The period is stored before it is returned, so later calls to a() and s() act on the
        // newest one.
        return mediaSource = delegate.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    @Nullable
    public Object getTag() {
        return delegate.getTag();
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        delegate.releasePeriod(mediaPeriod);
    }

    @Override
    public int s() {
        // This returns 0 until a progressive period has been created.
        if (mediaSource != null && mediaSource instanceof ProgressiveMediaPeriod) {
            return ((ProgressiveMediaPeriod) mediaSource).U();
        }
        return 0;
    }

    @Override
    public void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        super.prepareSourceInternal(mediaTransferListener);
        // The delegate is registered as the single child under a null id. That is why the refresh
        // callback receives null.
        M(null, delegate);
    }

    /**
     * Factory for {@link LegacyMediaSource}s.
     */
    @Deprecated
    public static final class Builder {

        public final DataSource.Factory dataSourceFactory;

        @Nullable
        public ExtractorsFactory extractorsFactory;
        @Nullable
        public String customCacheKey;
        public LoadErrorHandlingPolicy loadErrorPolicy;
        public int bufferSize;
        @Nullable
        public Object tag;
        public boolean built;

        /**
         * Creates a new factory for {@link LegacyMediaSource}s.
         *
         * @param dataSourceFactory A data source factory that will be used to create media data sources.
         */
        public Builder(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
            // The defaults are a DownloadUrl error policy and a buffer size of 1 MiB (1024 * 1024
            // bytes).
            loadErrorPolicy = new DownloadUrl();
            bufferSize = 1024 * 1024;
        }

        /**
         * Sets the factory for sample extractors.
         *
         * @param extractorsFactory A factory for obtaining sample extractors.
         * @return This factory, for convenience.
         * @throws IllegalStateException If {@link #build(Uri)} has already been called.
         */
        public Builder setExtractorsFactory(ExtractorsFactory extractorsFactory) {
            // The extractors factory cannot be changed once build has been called.
            Assertions.f(!built);
            this.extractorsFactory = extractorsFactory;
            return this;
        }

        /**
         * Returns a new {@link LegacyMediaSource} using the current parameters.
         *
         * @param uri The {@link Uri}.
         * @return The new {@link LegacyMediaSource}.
         */
        public LegacyMediaSource build(Uri uri) {
            // built is set even though the builder can still build further sources. Its only
            // effect is to lock setExtractorsFactory.
            built = true;
            if (extractorsFactory == null) {
                extractorsFactory = new DefaultExtractorsFactory();
            }
            return new LegacyMediaSource(
                    uri,
                    dataSourceFactory,
                    extractorsFactory,
                    loadErrorPolicy,
                    customCacheKey,
                    bufferSize,
                    tag);
        }
    }

}

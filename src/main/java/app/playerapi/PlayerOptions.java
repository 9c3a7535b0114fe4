/*
 * Read-only settings for a player: the context, the track provider, the loop, autoplay, mute,
 * prefetch and cache flags, and the user agent.
 */
package app.playerapi;

import android.content.Context;

import track.TrackProvider;

/**
 * PlayerOptions
 */
public interface PlayerOptions {
    Context getContext();

    /**
     * 返回数据源获取器
     */
    TrackProvider getDataSource();

    boolean isLoopEnabled();

    boolean isAutoPlay();

    boolean isMuted();

    boolean isPrefetch();

    boolean isCacheEnabled();

    /**
     * return the UserAgent.
     */
    String getUserAgent();
}

/*
 * Callbacks for source, video size, rendering, metadata, load failure and end, plus queries for
 * state codes and live, looping, skipping, DRM and prepared flags.
 */
package playback;

import com.dravovio.bpl.common.TrackMetadata;

import java.util.List;

/**
 * 基本播放器回调接口。
 */
public interface PlaybackListener {


    void onSourceSet(String url);

    void onVideoSizeSet(int w, int h);

    int getCurrState();

    int getBufferState();

    boolean isDrmEnabled();

    void onRenderStart();

    void onMetadataUpdate(List<TrackMetadata> groups);

    void onLoadFailed(String url);

    boolean isLive();

    boolean isLooping();

    boolean isSkipping();

    void onEnd();

    boolean isPrepared2();
}

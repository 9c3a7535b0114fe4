package md.data;

import com.dravovio.md.datamanager.impl.AudioDataManager;
import com.dravovio.md.datamanager.impl.VideoDataManager;

import app.data.PlaylistRepository;

import source.PlaylistSource;

public final class DataManagerProvider {
    public static final DataManagerProvider INSTANCE = new DataManagerProvider();

    /**
     * Always returns the VideoDataManager instance, typed as the video library API.
     */
    public static final PlaylistRepository getDataManager() {
        return VideoDataManager.INSTANCE;
    }

    /**
     * The audio library, next to the video one.
     */
    public static final PlaylistSource getAudioDataManager() {
        return AudioDataManager.INSTANCE;
    }

}

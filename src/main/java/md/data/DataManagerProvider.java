package md.data;

import com.dravovio.md.datamanager.impl.VideoDataManager;

import md.datamanager.PlaylistDataManager;

public final class DataManagerProvider {
    public static final DataManagerProvider INSTANCE = new DataManagerProvider();

    /**
     * Always returns the VideoDataManager instance, typed as a playlist data manager.
     */
    public static final PlaylistDataManager getDataManager() {
        return VideoDataManager.instance;
    }

}

package app.download.engine;

import app.download2.DownloadSource;
import app.download2.TaskCreator;
import download.interceptor.DefaultOpenInterceptor;
import download.interceptor.HlsOpenInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * What the task-info chain runs and which custom source downloads take. The default interceptor
 * always runs; the HLS one follows it only while HLS support is on (isEnabled).
 */
public final class DownloadRegistry {
    public static final DownloadRegistry instance = new DownloadRegistry();

    private final DefaultOpenInterceptor defaultInterceptor = new DefaultOpenInterceptor();
    private final HlsOpenInterceptor hlsInterceptor = new HlsOpenInterceptor();

    public List<TaskCreator> getInterceptors() {
        List<TaskCreator> list = new ArrayList<>();
        list.add(defaultInterceptor);
        if (isEnabled()) {
            list.add(hlsInterceptor);
        }
        return list;
    }

    public DownloadSource getDownloadSource() {
        return DownloadSettings.INSTANCE.getCustomDataSourceProvider();
    }

    public boolean isEnabled() {
        return DownloadSettings.INSTANCE.getSupportHls();
    }
}

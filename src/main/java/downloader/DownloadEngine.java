package downloader;

import android.os.Environment;

import app.context.AppContextHolder;
import app.download.engine.DownloadSettings;

import java.io.File;

/**
 * Where tasks go when the caller names no folder: the configured download dir, else the app's
 * external Downloads folder, else its files dir.
 */
public final class DownloadEngine {
    public static final DownloadEngine INSTANCE = new DownloadEngine();

    private DownloadEngine() {
    }

    public File getDefaultDownloadDir() {
        File dir = DownloadSettings.INSTANCE.getDownloadDir();
        if (dir != null) {
            return dir;
        }
        File external = AppContextHolder.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return external != null ? external : new File(AppContextHolder.getAppContext().getFilesDir(), "download");
    }
}

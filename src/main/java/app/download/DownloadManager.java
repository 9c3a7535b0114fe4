/*
 * Singleton front for one DownloadAdapter. Because adapter is a public mutable field, both methods
 * check it for null; then download does nothing and isDownloading returns false.
 */
package app.download;

public class DownloadManager {

    public DownloadAdapter adapter = new DownloadAdapter();

    public static final DownloadManager instance = new DownloadManager();
    public static DownloadManager getInstance() {
        return instance;
    }

    public void download(String url, String fileDir, String fileName) {
        if (null != adapter){
            adapter.startDownload(url, fileDir, fileName);
        }
    }

    public boolean isDownloading(String url) {
        return adapter != null && adapter.isDownloading(url);
    }

}

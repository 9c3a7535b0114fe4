/*
 * Downloads a URL to a file on a background task and tracks in-flight downloads by URL, so a URL
 * is not fetched twice at once. The body is written to a ".temp" file by saveStream and renamed to
 * the final name only when saving succeeds.
 */
package app.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import device.IoUtils;
import device.Logger2;
import task.Task;
import task.TaskExecutor;

public class DownloadAdapter {

    /**
     * Keyed by URL. An entry exists from the moment startDownload registers a task until that task
     * ends.
     */
    public ConcurrentHashMap<String, Task> downloads = new ConcurrentHashMap<>();

    public boolean isDownloading(String url) {
        return downloads.containsKey(url);
    }

    public void startDownload(final String url, final String dir, final String name) {
        if (downloads.containsKey(url)) {
            return;
        }
        Task task = new Task() {
            @Override
            public void run() {
                try {
                    URL mURL = new URL(url);
                    HttpURLConnection connect = (HttpURLConnection) mURL
                            .openConnection();
                    connect.setConnectTimeout(4000);
                    connect.setReadTimeout(4000);
                    connect.setUseCaches(false);
                    connect.setDoInput(true);
                    connect.setRequestMethod("GET");
                    // Any status other than 200 ends the task without writing a file or logging.
                    if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connect.getInputStream();
                        File file = new File(dir, name + ".temp");
                        if (saveStream(file, is)) {
                            File destFile = new File(dir, name);
                            file.renameTo(destFile);
                        }
                    }
                } catch (OutOfMemoryError e) {

                } catch (Exception e) {
                    Logger2.logError("DownloadAdapter", e.toString());
                } finally {
                    // Removal in finally lets the same URL be downloaded again after either
                    // success or failure.
                    downloads.remove(url);
                }
            }
        };
        // Registering before execute means a repeat call made while the task is still queued
        // already sees the entry and returns.
        downloads.put(url, task);
        TaskExecutor.execute(task);
    }


    /**
     * Replaces dest with the full stream, copied in 2048-byte chunks. An IOException deletes the
     * partial file and returns false, while other exceptions propagate to the task's handler.
     */
    public final boolean saveStream(final File dest, InputStream is) throws Exception {
        BufferedOutputStream bos = null;
        try {
            if (dest.exists()) {
                dest.delete();
            }
            dest.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] data = new byte[2048];
            int len;
            while ((len = is.read(data)) != -1) {
                bos.write(data, 0, len);
            }
            bos.flush();
            bos.close();
        } catch (IOException e) {
            if (dest.exists()) {
                dest.delete();
            }
            return false;
        }
        // closeStream(bos) stands for closing the stream and telling whether that worked
        try {
            bos.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

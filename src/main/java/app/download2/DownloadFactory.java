package app.download2;

import app.download.datasource.DataSource;

import java.io.File;

/**
 * The first method is used for data already on local storage, the second for network downloads.
 */
public interface DownloadFactory {
    /**
     * Return a new DataSource you should download from local file
     */
    DataSource newTaskFromFile(String fileKey, File dataFile, long offset, long length);

    /**
     *  Return a new DataSource you should download from network
     */
    DataSource newTask(DownloadUrl url,
                       long initializedLength,
                       long length,
                       boolean ignoreRealLength,
                       boolean useChunkedTransfer,
                       long startTimeMs,
                       boolean isVideo);
}

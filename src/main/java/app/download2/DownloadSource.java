/*
 * Pluggable source that reports whether it supports a DownloadUrl, derives its task key, and
 * creates a DataSource for a length and offset.
 */
package app.download2;

import app.download.datasource.DataSource;

public interface DownloadSource {

    String getTaskKey(DownloadUrl downloadUrl);

    boolean isSupported(DownloadUrl downloadUrl);

    DataSource createDataSource(String taskKey, DownloadUrl downloadUrl, long length, long offset);
}

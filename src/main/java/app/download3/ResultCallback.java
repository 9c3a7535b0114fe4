/*
 * Single-method callback that hands a DownloadTask to its receiver.
 */
package app.download3;

import app.download2.DownloadTask;

public interface ResultCallback {
    void onResult(DownloadTask task);
}

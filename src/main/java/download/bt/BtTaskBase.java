/*
 * Abstract DownloadTask base for BT tasks, returned by the BtDownloadManager factory methods;
 * subclasses split their data into DataSource segments by index and start-end range, and getUrl
 * reports a fixed marker instead of a real URL.
 */
package download.bt;

import app.download.datasource.DataSource;
import app.download3.DownloadTask;
import app.download3.ResultCallback;

import com.dravovio.dl.db.DownloadDatabase;

import kotlin.jvm.internal.Intrinsics;

public abstract class BtTaskBase extends DownloadTask {
    public BtTaskBase(ResultCallback taskInfoChangeListener, DownloadDatabase downloadDatabase) {
        super(taskInfoChangeListener, downloadDatabase);
        Intrinsics.checkNotNullParameter(taskInfoChangeListener, "taskInfoChangeListener");
        Intrinsics.checkNotNullParameter(downloadDatabase, "downloadDatabase");
    }

    public abstract DataSource createSegment(int segmentIndex, long start, long end);

    @Override
    public String getUrl() {
        return "bt";
    }
}

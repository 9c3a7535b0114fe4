/*
 * Wraps another DataSource so that each read is reported to a ReadCallback. It copies the
 * upstream's task key, URL and range, and passes open and close straight through. Around each read
 * it signals the start, times the upstream call, and reports the byte count and duration. It keeps
 * its own position, separate from the upstream's.
 */
package app.download.datasource;

import android.os.SystemClock;

import com.dravovio.dl.exception.DownloadException;

import kotlin.jvm.internal.Intrinsics;

public final class WrappingDataSource extends DataSource {
    public final ReadCallback readCallback;
    public final DataSource upstream;

    public WrappingDataSource(DataSource dataSource, ReadCallback readCallback) {
        // The static check runs first, so null arguments are rejected before any getter is called
        // on the upstream.
        super(
                check(dataSource, readCallback).getTaskKey(),
                dataSource.getUrl(),
                dataSource.getStartPosition(),
                dataSource.getLength()
        );

        this.upstream = dataSource;
        this.readCallback = readCallback;
    }

    private static DataSource check(DataSource dataSource, ReadCallback readCallback) {
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        Intrinsics.checkNotNullParameter(readCallback, "dataReadCallback");
        return dataSource;
    }

    @Override
    public void close() throws DownloadException {
        this.upstream.close();
    }

    @Override
    public DataSource.OpenResult open() throws DownloadException {
        return this.upstream.open();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DownloadException {
        Intrinsics.checkNotNullParameter(buffer, "buffer");

        this.readCallback.onReadStarted(true);

        // uptimeMillis is monotonic and unaffected by wall-clock changes; for example, a start of
        // 1200 and an end of 1235 report 35.
        long startTime = SystemClock.uptimeMillis();
        int event = this.upstream.read(buffer, offset, length);
        // End of data (-1) is handed back as is; it moves no position and reaches no listener.
        if (event == -1) {
            return -1;
        }
        // Advances only the wrapper's own position; the shown DataSource subclasses already
        // advance their own inside read.
        setPosition(getPosition() + (long) event);

        long endTime = SystemClock.uptimeMillis();
        this.readCallback.onReadFinished(event, true, endTime - startTime);

        return event;
    }

    @Override
    public String getName() {
        return "CustomDataSourceWrapper";
    }
}

/*
 * Reads a byte range of a download by stitching together cached spans and network fetches. The
 * TaskCache for the task key tells openNextSource() whether the current position is already
 * stored. Stored spans are read through a FileDataSource at the matching file offset, and gaps are
 * fetched through HttpDataSource2 or HttpCacheDataSource. read() moves to the next source when a
 * span is used up or when a periodic check finds the cache has caught up, and it reports timing to
 * an optional ReadCallback. Static fields let a blocking reader make non-blocking network readers
 * in every instance wait while it reads and for 500 ms afterwards.
 */
package app.download.datasource;

import android.os.SystemClock;

import analytics.EventTracker;

import app.download.engine.DownloadSettings;
import app.download.engine.DownloadMetadataStore;
import app.download.engine.TaskKeyProvider;
import app.download2.DownloadUrl;
import app.download3.DownloadUtilsKt;
import app.player.host.ParamEditor;

import com.dravovio.dl.exception.DownloadException;
import com.dravovio.dl.exception.DownloadFileException;
import com.dravovio.dl.exception.DownloadHttpException;

import download.cache.CacheManager;
import download.cache.CacheSpan;
import download.cache.TaskCache;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MixCacheDataSource extends DataSource {
    public final DownloadUrl downloadUrl;
    public final boolean isEncrypted;
    public final boolean alignSpans;
    public final long alignSize;
    public final boolean isBlocking;
    public final TaskCache cache;
    public DataSource currentSource;
    public ReadCallback listener;
    /**
     * Bytes delivered across all spans; added to the start position, it fixes where the next span
     * opens.
     */
    public long totalBytesRead;
    /**
     * Bytes from currentSource alone, reset for each span; when it equals spanLength the span is
     * finished.
     */
    public long sourceBytesRead;
    public long spanLength;
    public boolean isFileSource;
    /**
     * Network bytes since the last cache check, compared with checkIntervalBytes in read().
     */
    public long bytesSinceCheck;
    public long checkIntervalBytes;
    /**
     * Zero-filled bytes seen by this instance; the reporting flag below is static and shared by
     * every instance.
     */
    public long emptyDataBytes;
    public static boolean emptyDataReported;
    /**
     * isDirectReading is true while a blocking read runs, and lastDirectReadTime is the uptime
     * when the last one ended, or -1 if none has. Both are volatile because readers on other
     * threads poll them.
     */
    public static volatile boolean isDirectReading;
    public static volatile long lastDirectReadTime = -1L;
    public static final MixCacheDataSource.Companion Companion = new MixCacheDataSource.Companion(null);

    public MixCacheDataSource(DownloadUrl downloadUrl, long position, long length, boolean isEncrypted, boolean alignSpans, long alignSize, boolean isBlocking) {
        super(TaskKeyProvider.generateTaskKey(downloadUrl), downloadUrl.getUrl(), position, length);
        this.downloadUrl = downloadUrl;
        this.isEncrypted = isEncrypted;
        this.alignSpans = alignSpans;
        this.alignSize = alignSize;
        this.isBlocking = isBlocking;
        this.cache = CacheManager.INSTANCE.getOrCreateTask(this.getTaskKey());
        this.spanLength = -1L;
        this.checkIntervalBytes = 5242880L;
    }

    /**
     * Bits 0x10, 0x20 and 0x40 substitute the defaults false, -1 and false for alignSpans,
     * alignSize and isBlocking; other bits have no effect here.
     */
    public MixCacheDataSource(DownloadUrl downloadUrl, long position, long length, boolean isEncrypted, boolean alignSpans, long alignSize, boolean isBlocking, int mask, DefaultConstructorMarker marker) {
        this(downloadUrl, position, length, isEncrypted, (mask & 0x10) != 0 ? false : alignSpans, (mask & 0x20) != 0 ? -1L : alignSize, (mask & 0x40) != 0 ? false : isBlocking);
    }

    public final int readSource(byte[] buffer, int offset, int readLength) throws DownloadException {
        int read;
        // Only network reads are throttled, and only while read priority is enabled.
        if (DownloadSettings.INSTANCE.isReadPriorityEnabled() && !this.isFileSource) {
            if (this.isBlocking) {
                // The end time is recorded after the read returns, so the 500 ms window starts
                // when it finishes; a read that throws leaves the time unchanged.
                isDirectReading = true;
                try {
                    DataSource source = this.currentSource;
                    read = source.read(buffer, offset, readLength);
                } finally {
                    isDirectReading = false;
                }
                lastDirectReadTime = SystemClock.uptimeMillis();
                return read;
            }

            // non-blocking readers back off while a blocking read is running or has just run
            while (lastDirectReadTime != -1L) {
                boolean directReading = isDirectReading;
                long waitTime = 500L;
                if (!directReading && SystemClock.uptimeMillis() - lastDirectReadTime >= 500L) {
                    break;
                }

                // Example: a blocking read ended 200 ms ago and none is running, so the wait is
                // 500 - 200 + 1 = 301 ms, after which 501 ms have passed and the loop exits. While
                // one is running it sleeps 500 ms and checks again.
                if (!isDirectReading) {
                    waitTime = 500L - (SystemClock.uptimeMillis() - lastDirectReadTime) + 1L;
                }

                if (waitTime <= 0L) {
                    break;
                }

                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    // The InterruptedException is rethrown as-is, outside the declared
                    // DownloadException.
                    throw sneakyThrow(e);
                }
            }
        }

        DataSource source = this.currentSource;
        read = source.read(buffer, offset, readLength);
        return read;
    }

    public final void setListener(ReadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void close() throws DownloadException {
        DataSource source = this.currentSource;
        if (source != null) {
            source.close();
        }
    }

    @Override
    public DataSource.OpenResult open() throws DownloadException {
        DataSource.OpenResult result = this.openNextSource();
        long length = this.getLength();
        long contentLength = -1L;
        if (length == -1L) {
            long totalSize = DownloadMetadataStore.INSTANCE.getTotalSize(this.downloadUrl);
            if (totalSize != -1L) {
                contentLength = totalSize - this.getStartPosition();
            }
        } else {
            contentLength = this.getLength();
        }

        String contentType = DownloadMetadataStore.INSTANCE.getContentType(this.downloadUrl);
        // mask 16 leaves the response headers at their default
        return new DataSource.OpenResult(contentLength, result.isPartSupport(), this.getUrl(), contentType != null ? contentType : "", null, 16, null);
    }

    @Override
    public int read(byte[] buffer, int offset, int size) throws DownloadException {
        // With length -1 this never matches, because totalBytesRead is not negative; the end then
        // comes from the source's -1 or from a 416.
        if (this.getLength() == this.totalBytesRead) {
            return -1;
        } else {
            ReadCallback callback = this.listener;
            if (callback != null) {
                callback.onReadStarted(!this.isFileSource);
            }

            long startTime = SystemClock.uptimeMillis();

            try {
                // switch over to the cache once the downloaded part has reached it
                if (!this.isFileSource && this.bytesSinceCheck >= this.checkIntervalBytes) {
                    this.bytesSinceCheck = 0L;
                    long position = this.getStartPosition() + this.totalBytesRead;
                    // Only the current position is checked; if it is cached, openNextSource()
                    // opens a FileDataSource there.
                    if (this.cache.isCachedAt(position)) {
                        this.closeCurrentSource();
                        this.openNextSource();
                    }
                }

                // A finished span, where sourceBytesRead has reached spanLength, opens the span
                // that follows.
                if (this.spanLength == this.sourceBytesRead) {
                    this.closeCurrentSource();
                    this.openNextSource();
                }
            } catch (DownloadHttpException e) {
                // With an open-ended length, a 416 (range not satisfiable) when opening the next
                // network span means the position is past the resource's end, so it counts as end
                // of data; every other failure propagates.
                if (this.getLength() != -1L || !"http_open".equals(e.getAction()) || e.getResponseCode() != 416) {
                    throw e;
                }

                return -1;
            }

            if (this.currentSource == null) {
                throw new IllegalStateException("please call open method first");
            } else {
                // The size is capped twice. With length 1000, totalBytesRead 900, a 300-byte span
                // with 250 read and size 8192, the first cap gives 100 and the second gives
                // min(50, 100) = 50.
                if (this.getLength() != -1L) {
                    size = (int) Math.min(this.getLength() - this.totalBytesRead, size);
                }

                long spanLength = this.spanLength;
                int byteRead = this.readSource(buffer, offset, spanLength != -1L ? (int) Math.min(spanLength - this.sourceBytesRead, size) : size);
                // Zero-filled reads are logged each time and counted. Once the count passes 16384
                // and the shared flag is unset, a download_empty_data event with the URL and
                // current source name is sent and the flag is set. isAllZero() is false for -1, so
                // the end marker is never counted.
                if (this.isAllZero(buffer, offset, byteRead)) {
                    DataSource source = this.currentSource;
                    DownloadUtilsKt.logError("WARNING!!! read empty data, curDataSource:" + (source == null ? null : source.getClass().getName()) + ",length:" + byteRead + ", url:" + this.getUrl(), null);
                    if ((this.emptyDataBytes += (long) byteRead) > 16384L && !emptyDataReported) {
                        ParamEditor event = EventTracker.newEvent("download_empty_data").put("item_src", this.getUrl());
                        DataSource current = this.currentSource;
                        String sourceName = "null";
                        if (current != null) {
                            String name = current.getName();
                            if (name != null) {
                                sourceName = name;
                            }
                        }

                        event.put("item_name", sourceName).setMode(1);
                        emptyDataReported = true;
                    }
                }

                if (byteRead == -1) {
                    return -1;
                }

                // The total and per-span counters advance together, which keeps the span-end test
                // and the next open position in step.
                this.totalBytesRead += (long) byteRead;
                this.sourceBytesRead += (long) byteRead;
                boolean fileSource = this.isFileSource;
                if (!fileSource) {
                    this.bytesSinceCheck += (long) byteRead;
                }

                ReadCallback downloadCallback = this.listener;
                if (downloadCallback != null) {
                    // The elapsed time includes any source switch and throttling wait, since
                    // startTime is taken before both.
                    downloadCallback.onReadFinished(byteRead, !fileSource, SystemClock.uptimeMillis() - startTime);
                }

                this.setPosition(this.getPosition() + (long) byteRead);
                return byteRead;
            }
        }
    }

    @Override
    public String getName() {
        return "MixCacheDataSource";
    }

    /**
     * Nulling currentSource afterwards makes close() on this object skip a source already closed
     * here.
     */
    public final void closeCurrentSource() throws DownloadException {
        DataSource source = this.currentSource;
        if (source != null) {
            source.close();
        }

        this.currentSource = null;
    }

    /**
     * Non-positive lengths, including the -1 end marker, and ranges past the end of the buffer
     * count as not all zero.
     */
    public final boolean isAllZero(byte[] buffer, int offset, int len) {
        if (len <= 0) {
            return false;
        } else if (offset + len > buffer.length) {
            return false;
        } else {
            for (int i = 0; i < len; ++i) {
                if (buffer[offset + i] != 0) {
                    return false;
                }
            }

            return true;
        }
    }

    public final DataSource.OpenResult openNextSource() throws DownloadException {
        // The position is derived from the bytes read so far. This keeps it consistent after a
        // source switch.
        this.setPosition(this.getStartPosition() + this.totalBytesRead);
        // Replaces currentSource with a source for the span at the position set above and opens
        // it; the sourceBytesRead reset below starts the per-span count at zero.
        CacheSpan resultSpan = this.cache.getSpan(this.getPosition());
        DownloadUtilsKt.logDebug("MixCacheDataSource->openNextDataSource, getSpan position=" + this.getPosition() + " result type=" + resultSpan.getType());
        this.sourceBytesRead = 0L;
        DataSource.OpenResult result;
        // type 0: the span is not cached yet and has to be fetched over the network
        if (resultSpan.getType() == 0) {
            if (resultSpan.getPosition() != this.getPosition()) {
                throw new IllegalStateException("resultSpan.positionInTask error");
            }

            // With alignment on and a known length, the span runs to the next multiple of
            // alignSize: position 2500 and alignSize 1000 give floor(2.5) + 1 = 3, so 3000 - 2500
            // = 500 bytes. Otherwise the uncached span's own length is used.
            this.spanLength = this.getLength() != -1L && this.alignSpans && this.alignSize != -1L
                    ? ((int) (float) Math.floor((float) this.getPosition() / this.alignSize) + 1) * this.alignSize - this.getPosition()
                    : resultSpan.getLength();
            // The span is then clipped to the requested range: with start 0 and length 2800, the
            // 500-byte span from 2500 is cut to 300.
            if (this.getLength() != -1L && this.getPosition() + this.spanLength > this.getStartPosition() + this.getLength()) {
                this.spanLength = this.getStartPosition() + this.getLength() - this.getPosition();
            }

            DataSource source;
            // Encrypted downloads go through HttpCacheDataSource, which is also handed the
            // TaskCache; plain ones go through HttpDataSource2.
            if (this.isEncrypted) {
                source = new HttpCacheDataSource(this.getTaskKey(), this.cache, this.getUrl(), this.getPosition(), this.spanLength, this.downloadUrl.getRequestHeader());
            } else {
                source = new HttpDataSource2(this.getTaskKey(), this.getUrl(), this.getPosition(), this.spanLength, this.downloadUrl.getRequestHeader());
            }

            this.currentSource = source;
            DownloadUtilsKt.logDebug("MixCacheDataSource->openNextDataSource span length=" + this.spanLength);
            this.isFileSource = false;
            result = this.currentSource.open();
            // Only a request from byte 0 with open length covers the whole resource, so only its
            // result is recorded; open() reads the total size and content type back from that
            // store.
            if (this.currentSource.getStartPosition() == 0L && this.currentSource.getLength() == -1L) {
                DownloadMetadataStore.INSTANCE.recordOpenResult(this.downloadUrl, result);
            }
        } else {
            // A cached span may begin before the position. Example: a span at 1000 stored at file
            // offset 64, read from position 1300, gives spanOffset 300, fileOffset 364 and a span
            // length 300 shorter.
            long spanOffset = this.getPosition() - resultSpan.getPosition();
            this.spanLength = resultSpan.getLength() - spanOffset;
            File file = resultSpan.getFile();
            long fileOffset = resultSpan.getOffset() + spanOffset;
            DataSource source = new FileDataSource(this.getTaskKey(), file, fileOffset, this.spanLength);
            this.currentSource = source;
            this.isFileSource = true;

            try {
                result = source.open();
            } catch (DownloadFileException e) {
                DownloadUtilsKt.logError("open the cache span file error! " + e, null);
                // A cache file that fails to open is removed from the cache and the lookup is
                // repeated at the same position without that span.
                this.cache.removeSpan(resultSpan);
                result = this.openNextSource();
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

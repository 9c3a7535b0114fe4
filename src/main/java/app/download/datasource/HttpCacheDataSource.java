/*
 * Reads an HTTP resource through an inner HttpDataSource2 and copies the bytes it returns into
 * span files owned by a TaskCache. open starts the network side first and then a span. read hands
 * the network bytes to the caller unchanged and writes them into the current span, starting a new
 * span each time the current one holds cacheLimit bytes. Each span is created at its absolute
 * offset, startPosition plus bytesWritten. When closed, a span is registered with the TaskCache if
 * it holds bytes, or deleted if empty. An out-of-space error turns caching off while reads go on;
 * other cache errors are thrown.
 */
package app.download.datasource;

import com.dravovio.dl.exception.DownloadHttpException;
import com.dravovio.dl.exception.DownloadWriteCacheException;

import kotlin.text.StringsKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import kotlin.Unit;

import app.context.AppContextHolder;
import app.download.engine.DownloadSettings;
import app.download3.FileUtils;
import download.cache.TaskCache;
import fileaccess.FileCompatKt;
import kotlin.jvm.internal.Intrinsics;

public final class HttpCacheDataSource extends DataSource {
    public final TaskCache cacheTask;
    public final HttpDataSource2 httpSource;
    /**
     * Total bytes cached across all spans; it sets the offset of the next span.
     */
    public long bytesWritten;
    /**
     * Bytes in the current span only; openCacheStream resets it to 0, and read compares it with
     * cacheLimit to decide when to start a new span.
     */
    public long cacheWritten;
    public final long cacheLimit;
    public OutputStream outputStream;
    /**
     * Kept so closeCacheStream can sync the span to disk after flushing the buffered stream.
     */
    public FileDescriptor fileDescriptor;
    public File cacheFile;
    /**
     * Set only on a disk-full error and never cleared, so open and read skip caching from then on.
     */
    public boolean cacheFailed;

    public HttpCacheDataSource(String taskKey, TaskCache cacheTask, String url, long startPosition, long length, Map<String, String> headers) {
        super(check(taskKey, cacheTask, url), url, startPosition, length);
        this.cacheTask = cacheTask;
        // The inner source gets the same key, range and headers and owns the HTTP connection; this
        // class keeps its own position alongside it.
        this.httpSource = new HttpDataSource2(taskKey, url, startPosition, length, headers);
        // Read once here, so a later change to the setting affects only sources built after it.
        this.cacheLimit = DownloadSettings.INSTANCE.getCacheLimit();
    }

    private static String check(String taskKey, TaskCache cacheTask, String url) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(cacheTask, "cacheTask");
        Intrinsics.checkNotNullParameter(url, "url");
        return taskKey;
    }

    @Override
    public void close() throws DownloadWriteCacheException, DownloadHttpException {
        try {
            // The span is flushed and registered before the HTTP connection closes; a disk-full
            // error is absorbed by onCacheError, so the HTTP close below still runs in that case.
            this.closeCacheStream();
        } catch (IOException e) {
            this.onCacheError(e);
        }

        this.httpSource.close();
    }

    @Override
    public DataSource.OpenResult open() throws DownloadWriteCacheException, DownloadHttpException {
        // The network open runs first, so an HTTP failure throws before any span file is created.
        DataSource.OpenResult result = this.httpSource.open();
        if (this.cacheFailed) {
            return result;
        } else {
            try {
                this.openCacheStream();
            } catch (IOException e) {
                this.onCacheError(e);
            }

            return result;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DownloadHttpException, DownloadWriteCacheException {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        // The caller receives this count even if caching fails below; for a return of -1 or 0 the
        // copy loop does not run.
        int read = this.httpSource.read(buffer, offset, length);
        this.setPosition(this.getPosition() + (long) read);
        if (this.cacheFailed) {
            return read;
        } else {
            int written = 0;

            while (written < read) {
                try {
                    // Example with cacheLimit 4096, an empty span and a 6000-byte read: the first
                    // chunk is min(6000, 4096) = 4096, which fills the span; the next pass closes
                    // it, opens a span at startPosition + 4096, and writes the remaining 1904.
                    if (this.cacheWritten == this.cacheLimit) {
                        this.closeCacheStream();
                        this.openCacheStream();
                    }
                    // With no open stream, for example a read before open or after close, the rest
                    // of this read is not cached.
                    if (this.outputStream == null) {
                        break;
                    }
                    // The minimum never exceeds read - written, so it fits in an int.
                    int chunk = (int) Math.min((long) (read - written), this.cacheLimit - this.cacheWritten);
                    OutputStream stream = this.outputStream;
                    Intrinsics.checkNotNull(stream);
                    stream.write(buffer, offset + written, chunk);
                    written += chunk;
                    this.cacheWritten += (long) chunk;
                    this.bytesWritten += chunk;
                } catch (IOException e) {
                    // A disk-full error returns after caching is turned off, and the break skips
                    // the rest of the copy. Any other error is thrown out of read after the
                    // network bytes are already in the buffer.
                    this.onCacheError(e);
                    break;
                }
            }

            return read;
        }
    }

    @Override
    public String getName() {
        return "HttpCacheDataSource";
    }

    public final void onCacheError(IOException e) throws DownloadWriteCacheException {
        String n = e.getMessage();
        boolean diskFull = false;
        // Out of space is recognized only from the exception message, which must contain ENOSPC or
        // No space left with matching case; a null message counts as not disk full.
        if ((n != null && StringsKt.contains(n, "ENOSPC", false))) {
            diskFull = true;
        }
        if (!diskFull) {
            n = e.getMessage();
            if (n != null && StringsKt.contains(n, "No space left", false)) {
                diskFull = true;
            }
        }

        if (!diskFull) {
            // The exception carries the current span file, which may already be null.
            throw new DownloadWriteCacheException(this.cacheFile, e);
        } else {
            // out of disk space: stop caching and drop the partial cache file
            this.cacheFailed = true;
            File file = this.cacheFile;
            if (file != null) {
                try {
                    // A failed delete is swallowed, so the disk-full path returns normally.
                    FileCompatKt.deleteCompat(file, AppContextHolder.getAppContext());
                } catch (Exception deleteError) {
                    Unit ignored = Unit.INSTANCE;
                }
            }

            this.cacheFile = null;
        }
    }

    /**
     * Flushes, syncs and closes the current span, and does nothing when no stream is open. If
     * flush or sync fails, the stream is closed, the fields are cleared and the span is deleted
     * before the error is rethrown, so a partly written span never reaches the cache.
     */
    public final void closeCacheStream() throws IOException {
        if (this.outputStream != null) {
            try {
                OutputStream stream = this.outputStream;
                if (stream != null) {
                    stream.flush();
                }

                FileDescriptor descriptor = this.fileDescriptor;
                if (descriptor != null) {
                    descriptor.sync();
                }
            } catch (Throwable error) {
                FileUtils.INSTANCE.closeQuietly(this.outputStream);
                this.outputStream = null;
                this.fileDescriptor = null;
                File failedFile = this.cacheFile;
                if (failedFile != null) {
                    Intrinsics.checkNotNull(failedFile);
                    this.cacheFile = null;
                    FileCompatKt.deleteCompat(failedFile, AppContextHolder.getAppContext());
                }

                throw error;
            }

            FileUtils.INSTANCE.closeQuietly(this.outputStream);
            this.outputStream = null;
            this.fileDescriptor = null;
            File closedFile = this.cacheFile;
            if (closedFile != null) {
                Intrinsics.checkNotNull(closedFile);
                this.cacheFile = null;
                // An empty span, such as one opened just before close, is deleted instead of
                // registered.
                if (closedFile.length() > 0L) {
                    this.cacheTask.addExistingFile(closedFile);
                } else {
                    FileCompatKt.deleteCompat(closedFile, AppContextHolder.getAppContext());
                }
            }
        }
    }

    public final void openCacheStream() throws IOException {
        // Example: startPosition 1000 with 4096 bytes cached so far gives a span at 5096, so span
        // offsets line up with positions in the resource.
        long cachePosition = this.getStartPosition() + this.bytesWritten;
        this.cacheFile = this.cacheTask.newSpanFile(cachePosition);
        File file = this.cacheFile;
        Intrinsics.checkNotNull(file);
        FileOutputStream fileStream = new FileOutputStream(file);
        // The descriptor comes from the raw file stream so that sync reaches the file, while
        // writes go through the buffered wrapper.
        this.fileDescriptor = fileStream.getFD();
        this.outputStream = new BufferedOutputStream(fileStream);
        this.cacheWritten = 0L;
    }
}

package com.dravovio.dl.exception;

import java.io.File;

/**
 * Writing a span of the play-while-downloading cache failed (disk full, file gone).
 */
public class DownloadWriteCacheException extends DownloadException {
    public final File cacheFile;

    public DownloadWriteCacheException(File cacheFile, Throwable cause) {
        super("write cache error, file=" + cacheFile + ", " + cause, cause);
        this.cacheFile = cacheFile;
    }
}

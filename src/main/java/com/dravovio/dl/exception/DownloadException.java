package com.dravovio.dl.exception;

import java.io.IOException;

/**
 * Base of the download engine's errors. It is an IOException because the data sources throw it
 * from Closeable.close and the download thread catches IO failures as one family.
 */
public class DownloadException extends IOException {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}

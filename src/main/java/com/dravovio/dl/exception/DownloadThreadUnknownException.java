package com.dravovio.dl.exception;

import java.io.File;

/**
 * A download thread failed with an IO error that is neither HTTP nor a full disk.
 */
public class DownloadThreadUnknownException extends DownloadException {
    public final String url;
    public final File file;

    public DownloadThreadUnknownException(String url, File file, String message, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.file = file;
    }
}

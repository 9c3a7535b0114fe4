package com.dravovio.dl.exception;

import java.io.File;

/**
 * A local file could not be read, written or moved. errorType 1 marks a finished download whose
 * file could not be handed on (renamed or post-processed); 0 any other file error.
 */
public class DownloadFileException extends DownloadException {
    public final File file;
    public final int errorType;

    public DownloadFileException(File file, String message, Throwable cause, int errorType) {
        super(message, cause);
        this.file = file;
        this.errorType = errorType;
    }

    public DownloadFileException(File file, String message, Throwable cause) {
        this(file, message, cause, 0);
    }

    public DownloadFileException(File file, String message) {
        this(file, message, null, 0);
    }

    public DownloadFileException(File file, Throwable cause) {
        this(file, String.valueOf(cause), cause, 0);
    }

    public final File getFile() {
        return file;
    }

    public final int getErrorType() {
        return errorType;
    }
}

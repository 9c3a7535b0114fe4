package com.dravovio.dl.exception;

/**
 * An HTTP step failed: action is http_open, http_read or http_close, responseCode the status the
 * server answered, or -1 when no answer came (connect/read failure).
 */
public class DownloadHttpException extends DownloadException {
    public final String action;
    public final int responseCode;
    public final String url;

    public DownloadHttpException(String action, int responseCode, String url, String message, Throwable cause) {
        super(message, cause);
        this.action = action;
        this.responseCode = responseCode;
        this.url = url;
    }

    public DownloadHttpException(String action, int responseCode, String url, String message) {
        this(action, responseCode, url, message, null);
    }

    public DownloadHttpException(String action, int responseCode, String url, Throwable cause) {
        this(action, responseCode, url, String.valueOf(cause), cause);
    }

    public final String getAction() {
        return action;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * The server answered with an error status: retrying may help (a busy server) but only a few
     * times in a row, unlike a dropped connection.
     */
    public final boolean isRetryLimited() {
        return responseCode >= 400;
    }

    /**
     * A client error (4xx) will not change on retry, except a timeout (408) or too many requests
     * (429).
     */
    public final boolean isUnretryable() {
        return responseCode >= 400 && responseCode < 500 && responseCode != 408 && responseCode != 429;
    }

    @Override
    public String toString() {
        return "DownloadHttpException(action=" + action + ", code=" + responseCode + ", url=" + url + ", msg=" + getMessage() + ")";
    }
}

/*
 * Immutable error record attached to a download task: a numeric code, the message to show and the
 * underlying Throwable. DownloadTask.fromDbInfo rebuilds one from a stored row with a null cause.
 */
package app.download2;

public final class DownloadError {
    public static final Companion Companion = new Companion();

    public final int code;
    /**
     * 显示的信息
     */
    public final String message;
    /**
     * 具体的错误原因
     */
    public final Throwable cause;

    public DownloadError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public static final class Companion {
        public Companion() {}
    }
}

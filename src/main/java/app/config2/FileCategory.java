package app.config2;

/**
 * The kinds of finished download DownloadService tells apart.
 */
public final class FileCategory {
    private FileCategory() {
    }

    public static int videoCategory() {
        return 1;
    }

    public static int mediaCategory() {
        return 2;
    }

    public static int otherCategory() {
        return 0;
    }
}

package app.util3;

import java.io.File;

/**
 * Checks on local files before the media library reads them.
 */
public final class FileChecks {
    private FileChecks() {
    }

    /** An existing, non-empty regular file. */
    public static boolean isValidFile(File file) {
        return file != null && file.exists() && file.isFile() && file.length() > 0;
    }

    /** A plain file path (not a content:// or document URI) that exists and can be read. */
    public static boolean isDirectlyAccessible(File file) {
        if (file == null) {
            return false;
        }
        String path = file.getPath();
        if (path.startsWith("content:") || path.startsWith("file:")) {
            return false;
        }
        return file.exists() && file.canRead();
    }
}
